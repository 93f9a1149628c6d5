package com.lorlator.papyrusex;

/**
 * Puts the chosen saved search into the search field and runs it.
 */
class RequestSelectedListener implements OnRequestSelectedListener
{
    final PapyrusEx activity;

    RequestSelectedListener(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public void onRequestSelected(String name)
    {
        // The field is set first because the search reads its text.
        activity.searchText.setText(name);
        activity.buttonDoSearchOnClick(null);
    }
}
