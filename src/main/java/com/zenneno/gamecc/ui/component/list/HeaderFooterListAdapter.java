/*
 * Wraps a BaseAdapter in the platform's header and footer adapter with no header rows and a footer
 * list that starts empty and grows through addFooter. Changes are announced through the wrapped
 * adapter, the only one of the two with a notify method.
 */
package com.zenneno.gamecc.ui.component.list;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list's adapter with rows below the items (such as a loading row) that can come and go.
 */
public class HeaderFooterListAdapter extends HeaderViewListAdapter {
    private final ListView list;
    private final ArrayList<ListView.FixedViewInfo> footers;
    private final BaseAdapter wrapped;

    public HeaderFooterListAdapter(ListView list, BaseAdapter adapter) {
        this(list, adapter, new ArrayList<ListView.FixedViewInfo>());
    }

    private HeaderFooterListAdapter(ListView list, BaseAdapter adapter, ArrayList<ListView.FixedViewInfo> footers) {
        super(null, footers, adapter);
        this.list = list;
        this.footers = footers;
        this.wrapped = adapter;
    }

    @Override
    public BaseAdapter getWrappedAdapter() {
        return wrapped;
    }

    /**
     * Adds a row below the items; it cannot be clicked.
     */
    public void addFooter(View view) {
        // FixedViewInfo is an inner class of ListView, so it is built from the list instance.
        ListView.FixedViewInfo info = list.new FixedViewInfo();
        info.view = view;
        info.isSelectable = false;
        footers.add(info);
        wrapped.notifyDataSetChanged();
    }

    @Override
    public boolean removeFooter(View view) {
        // False when the view is not a footer; then nothing is redrawn.
        boolean removed = super.removeFooter(view);
        if (removed) {
            wrapped.notifyDataSetChanged();
        }
        return removed;
    }
}
