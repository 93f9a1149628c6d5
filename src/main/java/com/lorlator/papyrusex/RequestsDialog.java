/*
 * A dialog that lists the request history. Tapping a row closes the dialog and passes that request
 * to the listener, and a context menu deletes entries. The rows are rebuilt from
 * RequestHistory.getItems, and row positions index that same list directly, so the adapter order
 * must follow the history order. Deleting the last entry closes the dialog.
 */
package com.lorlator.papyrusex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestsDialog extends Dialog implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private RequestHistory requests;
    /**
     * May be null; a click then only closes the dialog.
     */
    private OnRequestSelectedListener listener;
    private Context context;

    public RequestsDialog(Context context, RequestHistory requests, OnRequestSelectedListener listener)
    {
        super(context);
        this.context = context;
        this.requests = requests;
        this.listener = listener;
        boolean hasIcon = requestWindowFeature(Window.FEATURE_LEFT_ICON); // must be before setContentView!
        setContentView(R.layout.requests_dialog);
        // requestWindowFeature reports whether the feature is available, so the icon is set only
        // when it is.
        if (hasIcon)
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        setTitle(R.string.title_requests);
        listView = findViewById(R.id.listRequests);
        listView.setOnItemClickListener(this);
        listView.setOnCreateContextMenuListener(this);
        registerForContextMenu(listView);
        populateList();
    }

    private void populateList()
    {
        // Each request is wrapped in a one-key map so SimpleAdapter can bind its "itemRequest"
        // value to the R.id.itemRequest view of a row.
        String[] from = { "itemRequest" };
        int[] to = { R.id.itemRequest };
        List data = new ArrayList();
        for (String item : requests.getItems())
        {
            Map map = new HashMap();
            map.put("itemRequest", item);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(getContext(), data, R.layout.requests_item, from, to);
        listView.setAdapter(adapter);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The dialog is dismissed before the callback, so the listener runs while the dialog is
        // already closing.
        dismiss();
        if (listener != null)
            listener.onRequestSelected(requests.getItems().get(position));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The context passed to the constructor must be an Activity for the menu inflater cast
        // below. menuInfo gives the long-pressed row, whose request text becomes the menu title.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ((Activity)context).getMenuInflater().inflate(R.menu.request_context_menu, menu);
        menu.setHeaderTitle(requests.getItems().get(info.position));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The request is looked up by position before any removal, while positions still match the
        // shown rows.
        String selectedItem = requests.getItems().get(info.position);
        switch (item.getItemId())
        {
            case R.id.contextDelete:
                // This changes only the in-memory history; nothing here calls save.
                requests.removeItem(selectedItem);
                // With the last entry gone the dialog closes instead of showing an empty list.
                // Otherwise the adapter is rebuilt so positions match the history again.
                if (requests.getCount() < 1)
                    dismiss();
                else
                    populateList();
                return true;
            default:
                return super.onMenuItemSelected(featureId, item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected(item);
    }

}
