/*
 * Holds a list with a progress bar, an empty text and an action button, all found in
 * onViewCreated. onActivityCreated then wraps the subclass adapter in a HeaderFooterListAdapter,
 * runs the setupLoadingIndicator hook and shows the remembered loading state. Loading runs as a
 * cycle: reloadFirstPage or refresh empty items and show the progress, and onItemsLoaded or
 * showError end it. The loaded flag is kept even while no view exists, so a view made again starts
 * in the right state.
 */
package com.zenneno.gamecc.ui.component.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen base. Subclasses build the rows from items in createAdapter and notifyDataSetChanged;
 * items arrive through onItemsLoaded. A progress bar shows until the first items arrive, then the
 * list, or the empty text when there are none.
 */
public abstract class ItemListFragment<E> extends DialogFragment {
    /**
     * Emptied in place by clearItems rather than replaced.
     */
    protected List<E> items = new ArrayList<>();
    protected ListView listView;
    protected TextView emptyView;
    protected ProgressBar progressBar;
    protected Button actionButton;
    private HeaderFooterListAdapter itemsAdapter;
    /**
     * False at start, so the progress shows until the first load ends.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = viewFinder.find(R.id.list);
        emptyView = viewFinder.find(R.id.empty);
        progressBar = viewFinder.find(R.id.pb_loading);
        actionButton = viewFinder.find(R.id.actionButton);
        emptyView.setText(getEmptyText());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the wrapped adapter's rows, as no header is ever added.
                onListItemClick(listView, view, position, id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onListItemLongClick(listView, view, position, id);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so listView is set; each new view gets a new adapter and
        // wrapper.
        itemsAdapter = new HeaderFooterListAdapter(listView, createAdapter());
        listView.setAdapter(itemsAdapter);
        // Called after setAdapter so the hook can add footers through getItemsAdapter().
        setupLoadingIndicator(getActivity(), listView);
        // Reapplies the state that a previous view or an early showLoaded left behind.
        showLoaded(loaded);
    }

    protected abstract MultiTypeAdapter createAdapter();

    /**
     * Hook for footers and headers, called once the list has its adapter.
     */
    protected void setupLoadingIndicator(Activity activity, ListView listView) {
    }

    protected HeaderFooterListAdapter getItemsAdapter() {
        return itemsAdapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * True while attached with a view, so results that arrive later are not drawn into nothing.
     */
    protected boolean isUsable() {
        return getActivity() != null && listView != null;
    }

    /**
     * Redraws the rows from items. Subclasses rebuild their adapter first.
     */
    protected ItemListFragment notifyDataSetChanged() {
        // Null before onActivityCreated; a redraw asked for earlier does nothing.
        if (itemsAdapter != null) {
            itemsAdapter.getWrappedAdapter().notifyDataSetChanged();
        }
        return this;
    }

    protected void onItemsLoaded(List<E> items) {
        // Redraws, then ends loading; with items still empty the empty text appears.
        notifyDataSetChanged();
        showLoaded(true);
    }

    /**
     * Drops the items shown and shows the progress until the first page arrives.
     */
    protected void reloadFirstPage() {
        clearItems();
    }

    /**
     * Same as reloadFirstPage; subclasses fetch the items again after calling this.
     */
    protected void refresh() {
        clearItems();
    }

    private void clearItems() {
        items.clear();
        notifyDataSetChanged();
        showLoaded(false);
    }

    /**
     * Tells of a failed load: the throwable's message, else getErrorMessage().
     */
    public void showError(Throwable e) {
        ToastUtils.show(getActivity(), e, getErrorMessage());
        // Ends loading even on failure, so the progress stops; with no items the empty text shows.
        showLoaded(true);
    }

    private void showLoaded(boolean loaded) {
        this.loaded = loaded;
        // Without a view only the flag is stored, for onActivityCreated to apply.
        if (listView != null) {
            // Example: loaded true with no items hides the progress and shows the empty text;
            // loaded false shows the progress and hides the empty text whatever items holds.
            ViewUtils.setGone(progressBar, loaded);
            ViewUtils.setGone(emptyView, !loaded || !items.isEmpty());
        }
    }

    protected abstract int getErrorMessage();

    protected int getEmptyText() {
        return R.string.empty_list;
    }

    protected void setEmptyText(int resId) {
        // Needs the view: emptyView is null before onViewCreated.
        emptyView.setText(resId);
    }

    /**
     * Shows the action button with the given text; callers set its click listener.
     */
    protected void setActionText(int resId) {
        // Needs the view, like setEmptyText; the button stays visible once shown.
        actionButton.setText(resId);
        actionButton.setVisibility(View.VISIBLE);
    }

    public void onListItemClick(ListView listView, View view, int position, long id) {
    }

    public boolean onListItemLongClick(ListView listView, View view, int position, long id) {
        return false;
    }
}
