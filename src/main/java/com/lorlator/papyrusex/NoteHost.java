/*
 * Supplies Note with view scroll access, text transforms for reading and saving, date formatting,
 * logging and numbered messages.
 */
package com.lorlator.papyrusex;

import java.util.Date;

public interface NoteHost {
	void setScroll(Object view, int topPos, int topOffset);
	int[] getScroll(Object view);
	String normalizeContent(String text);
	String prepareContent(String text);
	String finishContent(String text);
	String formatDay(Date date);
	String formatTime(Date date);
	void logMessage(int level, String tag, String message);
	String getMessage(int id);
}
