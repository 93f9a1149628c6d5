package com.lorlator.papyrusex;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchFocusListener implements View.OnFocusChangeListener
{
    final PapyrusEx activity;

    SearchFocusListener(PapyrusEx activity)
    {
        this.activity = activity;
    }

    /**
     * Updates the search panel for the new focus, and shows the soft keyboard on focus only when
     * the panel preference is off.
     */
    public void onFocusChange(View v, boolean hasFocus)
    {
        activity.buttonSearchOnFocusChange(activity.buttonDoSearch);
        if (hasFocus)
        {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
            if (!activity.preferences.getPanel())
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
