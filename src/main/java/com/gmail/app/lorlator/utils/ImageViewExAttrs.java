/*
 * ImageViewEx reads its styled attributes through this array; each index constant is the position
 * of one entry in it.
 */
package com.gmail.app.lorlator.utils;

public final class ImageViewExAttrs {
	public static final int[] ImageViewEx = {
		0x7f010000, 0x7f010001, 0x7f010002
	};
	public static final int ImageViewEx_listMember = 0;
	public static final int ImageViewEx_defaultImage = 1;
	public static final int ImageViewEx_onImageLoad = 2;
}
