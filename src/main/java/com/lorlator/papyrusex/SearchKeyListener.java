/*
 * Treats an Enter key-down in the search field as a press of the search button and consumes it.
 * The Enter key-up and every other key pass through unhandled.
 */
package com.lorlator.papyrusex;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener
{
    final PapyrusEx activity;

    SearchKeyListener(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            activity.buttonDoSearchOnClick(null);
            return true;
        }
        return false;
    }
}
