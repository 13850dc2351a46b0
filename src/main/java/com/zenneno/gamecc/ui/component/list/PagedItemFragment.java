/*
 * List fragment that loads items page by page from a ResourcePager as the user scrolls.
 * createPager is called in onCreate, so the pager exists before onActivityCreated registers the
 * scroll listener and loads the first page. onScroll requests the next page, the loading flag
 * blocks duplicate requests until onItemsLoaded clears it, and the footer indicator shows only
 * while the pager reports more items.
 */
package com.zenneno.gamecc.ui.component.list;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;

import java.util.List;

public abstract class PagedItemFragment<E> extends ItemListFragment<E> implements AbsListView.OnScrollListener {
	protected ResourcePager pager;
	private ResourceLoadingIndicator loadingIndicator;
	/**
	 * Set by loadNextPage and cleared by onItemsLoaded or reloadFirstPage; while true, onScroll
	 * never requests another page.
	 */
	private Boolean loading = false;

	private void loadNextPage() {
		loading = true;
		pager.next();
	}

	@Override
	protected void onItemsLoaded(List<E> items) {
		super.onItemsLoaded(items);

		loadingIndicator.setVisible(pager.hasMore());
		loading = false;
	}

	@Override
	protected void reloadFirstPage() {
		super.reloadFirstPage();

		// Cleared here so that a reload started during a pending page load does not leave
		// scrolling blocked.
		loading = false;
		pager.reset();
		pager.next();
	}

	public void appendItems(List<E> items) {
		if (items != null) {
			this.items.addAll(items);
			// The whole accumulated list is passed on, not just the new items, and this also
			// clears the loading flag.
			onItemsLoaded(this.items);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setOnScrollListener(this);
		getListView().setFastScrollEnabled(true);

		reloadFirstPage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pager = createPager();
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isUsable()) {
			return;
		}

		if (!pager.hasMore()) {
			return;
		}

		if (loading) {
			return;
		}

		// Load the next page once the last loaded item has scrolled into view
		if (listView != null && pager.size() > 0 && listView.getLastVisiblePosition() >= pager.size()) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void setupLoadingIndicator(Activity activity, ListView listView) {
		super.setupLoadingIndicator(activity, listView);

		loadingIndicator = new ResourceLoadingIndicator(activity, getLoadingMessage());
		loadingIndicator.setAdapter(getItemsAdapter());
		// Hidden until onItemsLoaded finds that the pager has more items.
		loadingIndicator.setVisible(false);
	}

	protected int getLoadingMessage() {
		return R.string.loading_more;
	}

	protected abstract ResourcePager createPager();

	@Override
	protected void refresh() {
		super.refresh();
		pager.reset();
		pager.next();
	}
}
