/*
 * Switches the action button's icon between overflow and save as the search text moves between
 * empty and non-empty.
 */
package com.lorlator.papyrusex;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher
{
    final PapyrusEx activity;

    SearchTextWatcher(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    { }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    { }

    public void afterTextChanged(Editable s)
    {
        // activity.hasText holds the last state, so the image is set only on a transition, not on
        // every edit. For example, typing "ab" changes the icon once, at "a".
        if (activity.hasText && TextUtils.isEmpty(s))
        {
            activity.hasText = false;
            activity.actionButton.setImageResource(R.drawable.ic_menu_moreoverflow);
        }
        else if (!activity.hasText && !TextUtils.isEmpty(s))
        {
            activity.hasText = true;
            activity.actionButton.setImageResource(R.drawable.ic_menu_save);
        }
    }
}
