/*
 * Owns one inflated footer row and adds it to or removes it from a HeaderFooterListAdapter, with
 * showing tracking whether it is in the list so setVisible never adds the same view twice.
 */
package com.zenneno.gamecc.ui.component.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenneno.gamecc.R;

/**
 * A "loading more" row at the end of a list, shown while more pages are to come.
 */
public class ResourceLoadingIndicator {
    private final View view;
    private HeaderFooterListAdapter adapter;
    private boolean showing;

    /**
     * @param loadingResId string shown next to the spinner
     */
    public ResourceLoadingIndicator(Context context, int loadingResId) {
        view = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
        ((TextView) view.findViewById(R.id.tv_loading)).setText(loadingResId);
    }

    /**
     * Puts the row at the end of the adapter's list, shown.
     */
    public ResourceLoadingIndicator setAdapter(HeaderFooterListAdapter adapter) {
        this.adapter = adapter;
        // Adds without checking showing, so call this once per adapter.
        adapter.addFooter(view);
        showing = true;
        return this;
    }

    public ResourceLoadingIndicator setVisible(boolean visible) {
        // Before setAdapter only the flag changes; setAdapter then shows the row anyway.
        if (adapter != null && showing != visible) {
            if (visible) {
                adapter.addFooter(view);
            } else {
                adapter.removeFooter(view);
            }
        }
        showing = visible;
        return this;
    }
}
