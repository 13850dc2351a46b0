/*
 * Lists apphosts that match a search query inside SearchResultActivity. createPager reads the
 * query from the activity's ACTION_SEARCH intent, adds it to the activity title and builds a
 * SearchPager. The presenter must already be set in onAttach, or the pager cannot reach the API.
 * On each data change, refreshList puts every loaded item into the adapter as one series, with no
 * headers.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.ApphostListAdapter;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.AppHost;

import javax.inject.Inject;

public class SearchResultListFragment extends PagedItemFragment<AppHost> implements MainContract.FragmentView {
    MainContract.Presenter presenter;
    private ApphostListAdapter adapter;
    /**
     * Starts empty, so a launch without a search intent gives SearchPager an empty query, which
     * loads an empty page instead of calling the API.
     */
    private String query = "";

    /**
     * The public no-argument constructor lets the injection factory create the fragment.
     */
    @Inject
    public SearchResultListFragment() {}

    /**
     * Unlike the user's own list, every result opens the plain view screen, even a host the user
     * owns.
     */
    private void openApphost(AppHost host) {
        if (host == null) return;
        startActivity(ApphostActivity.createIntent(getActivity(), host.getId()));
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        if (adapter != null && adapter.isSeriesItem(position)) {
            openApphost((AppHost)adapter.getItem(position));
        }
    }

    @Override
    public boolean onListItemLongClick(ListView listView, View v, int position, long id) {
        // A long press reloads the results, and the tapped row is not used.
        refresh();
        return false;
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.clear();
            // setSeries is only called with a non-empty list, so an empty result leaves the
            // adapter cleared.
            if (this.items.size() > 0) {
                adapter.setSeries(this.items);
            }
        }
    }


    @Override
    protected ResourcePager createPager() {
        Intent intent = getActivity().getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            // The title is the resource string followed directly by the query text.
            getActivity().setTitle(getResources()
                    .getString(R.string.app_search_result_title) + query);
        }
        return new SearchPager(this, this.query);
    }

    @Override
    protected int getEmptyText() {
        return R.string.empty_content_apphost_of_mine;
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionText(R.string.action_search_apphost);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be hosted by SearchResultActivity, or this cast fails.
        setPresenter(((SearchResultActivity)getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing leaves this screen with no menu items of its own.
        menu.clear();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        adapter = new ApphostListAdapter(getActivity().getLayoutInflater());
        refreshList();
        return adapter;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.list_load_error;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        // The rows are rebuilt before the parent class sends its notification.
        refreshList();
        return super.notifyDataSetChanged();
    }
}
