/*
 * Adapts the NoteHost callbacks to Android. Message ids are looked up as string resources, and
 * dates are formatted with the device's locale settings. Log levels map onto android.util.Log, and
 * a ListView's scroll position is captured and restored as a pair of ints. The three content hooks
 * hand their input back unchanged.
 */
package com.lorlator.papyrusex;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.Date;

public class AndroidHelper implements NoteHost
	{
	private Context context;
	private int[] labelIds;

	public AndroidHelper(Context context)
		{
		this.context = context;

		// The array order defines the message ids: getMessage(0) returns pe_today, 1 returns
		// pe_yesterday, and so on up to 16 for pe_copy. An id outside 0..16 throws
		// ArrayIndexOutOfBoundsException.
		labelIds = new int[]
				{
				R.string.pe_today, R.string.pe_yesterday, R.string.pe_no_parent_dir, R.string.pe_no_notes_dir, R.string.pe_failed,
				R.string.pe_exists, R.string.pe_no_name_entered, R.string.pe_not_empty, R.string.pe_no_password_entered,
				R.string.pe_failed_load, R.string.pe_too_long_header, R.string.pe_failed_save, R.string.pe_failed_exists,
				R.string.pe_empty_body, R.string.pe_failed_encrypt, R.string.pe_failed_decrypt, R.string.pe_copy
				};
		}

	@Override
	public String normalizeContent(String content)
		{
		return content;
		}

	@Override
	public String finishContent(String content)
		{
		return content;
		}

	@Override
	public String prepareContent(String content)
		{
		return content;
		}

	@Override
	public String getMessage(int messageId)
		{
		return context.getString(labelIds[messageId]);
		}

	@Override
	public String formatDay(Date date)
		{
		return DateFormat.getLongDateFormat(context).format(date);
		}

	@Override
	public String formatTime(Date date)
		{
		return DateFormat.getTimeFormat(context).format(date);
		}

	@Override
	public void logMessage(int messageType, String tag, String text)
		{
		// Level 0 is debug, 1 is warning and 2 is error; any other level throws instead of being
		// silently dropped.
		if (messageType == 0)
			Log.d(tag, text);
		else if (messageType == 1)
			Log.w(tag, text);
		else if (messageType == 2)
			Log.e(tag, text);
		else
			throw new RuntimeException("Unknown log level: " + messageType);
		}

	@Override
	public int[] getScroll(Object view)
		{
		ListView listView = (ListView)view;
		int topPos = listView.getFirstVisiblePosition();
		View firstItem = listView.getChildAt(0);
		// With no child views, as in an empty list, the offset falls back to 0. The pair is the
		// first visible position followed by that row's pixel offset, the same order setScroll
		// takes.
		int topOffset = firstItem != null ? firstItem.getTop() : 0;

		return new int[] { topPos, topOffset };
		}

	@Override
	public void setScroll(Object view, int topPos, int topOffset)
		{
		((ListView)view).setSelectionFromTop(topPos, topOffset);
		}
	}
