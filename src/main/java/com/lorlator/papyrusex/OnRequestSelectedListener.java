/*
 * Callback that receives the text of a request the user picked from the history list.
 */
package com.lorlator.papyrusex;

public interface OnRequestSelectedListener
{
    public void onRequestSelected(String name);
}
