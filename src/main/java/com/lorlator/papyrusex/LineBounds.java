/*
 * Offsets of a note's first non-empty line and the content after it.
 */
package com.lorlator.papyrusex;

class LineBounds {
	public int start;	
	public int end;
	public int next;
	public int contentEnd;
	public boolean hasMore;
	final Note owner;

	LineBounds(Note note) {
		owner = note;
		end = -1;
		contentEnd = -1;
	}

}
