/*
 * Orders notes for the list. When exactly one of the two items is a directory (type 1), the
 * directory-order preference can group directories and files apart. Otherwise items sort by the
 * sort-order preference, either by name or by formatted date.
 */
package com.lorlator.papyrusex;

import java.util.Comparator;

class ItemComparator implements Comparator<Note>
{
    final PapyrusEx activity;

    ItemComparator(PapyrusEx activity)
    {
        this.activity = activity;
    }

    public int compare(Note object1, Note object2)
    {
        return compareItems(object1, object2);
    }

    public int compareItems(Note item1, Note item2)
    {
        int result;
        boolean isDir1 = item1.getType() == 1;
        boolean isDir2 = item2.getType() == 1;
        // if it's a mix of directories and files sorted separately
        if (isDir1 ^ isDir2 && activity.preferences.getDirOrder() != 1)
        {
            // The difference puts the item with the larger type first. dirOrder 0 reverses that,
            // and dirOrder 1 skips grouping entirely.
            result = item2.getType() - item1.getType();
            if (activity.preferences.getDirOrder() == 0)
                result = -result;
        }
        else if (activity.preferences.getSortOrder() == 1)
            result = item1.getName().compareToIgnoreCase(item2.getName());
        else
        {
            String d1 = item1.getFormattedDate();
            String d2 = item2.getFormattedDate();
            // The dates are compared as strings and the result is negated, so the lexically
            // greater formatted date comes first.
            result = -d1.compareTo(d2);
        }
        return result;
    }

}
