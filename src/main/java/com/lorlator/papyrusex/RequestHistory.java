/*
 * Keeps a most-recent-first list of search request strings and persists it in a text file at a
 * given path, one entry per line. A dirty flag tracks unsaved edits, so save writes only when
 * something changed. An empty list deletes the file instead of writing one. load replaces the
 * in-memory list with the file's contents, and changePath saves the old list before switching
 * files and loading the new one.
 */
package com.lorlator.papyrusex;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestHistory
{
    private List<String> items;
    private String path;
    /**
     * True when items differ from what was last loaded or saved. addItem and removeItem set it;
     * load and a successful save clear it.
     */
    private boolean dirty;

    /**
     * Starts empty and clean; nothing is read from path until load or changePath runs.
     */
    public RequestHistory(String path)
    {
        items = new ArrayList<String>();
        this.path = path;
    }

    public void changePath(String path)
    {
        // A path equal to the current one neither saves nor reloads.
        if (!path.equals(this.path))
        {
            save();
            this.path = path;
            load();
        }
    }

    public List<String> getItems()
    {
        // The returned list is a read-only view backed by items, so it reflects later add and
        // remove calls. RequestsDialog indexes it by list position.
        return Collections.unmodifiableList(items);
    }

    public int getCount()
    {
        return items.size();
    }

    /**
     * An equal entry is moved to the front instead of duplicated: with [b, a], adding a removes it
     * to give [b], then inserts at 0 to give [a, b]. A null or empty item throws.
     */
    public void addItem(String item)
    {
        if (TextUtils.isEmpty(item))
            throw new RuntimeException("Trying to put an empty item into the requests list");
        removeItem(item);
        items.add(0, item);
        dirty = true;
    }

    /**
     * Only the first equal entry is removed. With no match, dirty is left as it was.
     */
    public void removeItem(String item)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).equals(item))
            {
                items.remove(i);
                dirty = true;
                break;
            }
        }
    }

    public boolean save()
    {
        // A clean list reports success without touching the file.
        if (!dirty)
            return true;

        File file = new File(path);
        // An empty history is stored as no file at all, and load reads a missing file back as an
        // empty list.
        if (items.size() < 1)
        {
            if (file.exists())
                file.delete();
            dirty = false;
            return true;
        }

        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try
        {
            // false truncates and overwrites the file; FileWriter uses the platform default
            // charset.
            fileWriter = new FileWriter(path, false);
            writer = new BufferedWriter(fileWriter, 1024);
            for (String item : items)
            {
                writer.write(item);
                writer.write("\n");
            }
            // closing flushes the buffer, so a failure here is a failed save
            writer.close();
            // Nulling the writer after a successful close keeps the finally block from closing it
            // a second time.
            writer = null;
        }
        catch(Exception e)
        {
            Log.w("PEReqMgr", "Failed to save requests list to a file: " + path);
            e.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                // Reached with a non-null writer only on the error path; a second failure here is
                // ignored, so the method still returns false.
                if (writer != null)
                    writer.close();
            }
            catch(Exception ignored)
            { }
        }

        // dirty is cleared only after every write and the close succeeded, so a failed save is
        // tried again on the next call.
        dirty = false;
        return true;
    }

    public boolean load()
    {
        // Clearing first means unsaved edits are dropped. A missing file leaves the list empty,
        // and a read error leaves only the lines read before it.
        dirty = false;
        items.clear();
        File file = new File(path);
        if (!file.exists())
            return true;

        FileReader fileReader = null;
        BufferedReader reader = null;
        String line;
        try
        {
            fileReader = new FileReader(path);
            reader = new BufferedReader(fileReader, 1024);
            boolean first = true;
            while ((line = reader.readLine()) != null)
            {
                if (first)
                {
                    // Only the first line can start with the mark, and stripping it keeps that
                    // entry equal to the same text typed later.
                    if (line.startsWith("\uFEFF")) // UTF-8 Byte Order Mark
                        line = line.substring(1);
                    first = false;
                }

                // Empty lines are skipped, matching addItem's refusal of empty entries.
                if (!TextUtils.isEmpty(line))
                    items.add(line);
            }
            reader.close();
            reader = null;
        }
        catch(Exception e)
        {
            Log.w("PEReqMgr", "Failed to load requests list from a file: " + path);
            e.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                if (reader != null)
                    reader.close();
            }
            catch(Exception ignored)
            { }
        }
        return true;
    }
}
