/*
 * File filter that accepts only directories, for use with File.listFiles.
 */
package com.lorlator.papyrusex;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter
	{
	final Note parent;

	DirectoryFilter(Note parent)
		{
		this.parent = parent;
		}

	@Override
	public boolean accept(File pathname)
		{
		return pathname.isDirectory();
		}
	}
