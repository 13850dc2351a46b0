/*
 * Shows a paged list of app hosts, with banners and a recommended section above them, all loaded
 * through the presenter's API. The pager fetches each page of hosts. While no recommendations are
 * held it also requests them, and both responses come back through appendItems. Each time the data
 * set changes, refreshAdapter rebuilds the rows in order: banners, the recommended header and
 * series, the hot header, then the loaded hosts not already recommended. The presenter is taken
 * from MainActivity on attach, so the fragment depends on that host.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.adapter.ApphostListAdapter;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.Recommend;

import rx.Observer;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DiscoverListFragment extends PagedItemFragment<AppHost> implements MainContract.FragmentView {
    /**
     * Recommended hosts from the last recommend response. While this is empty, every page fetch
     * also requests recommendations, and handleRecommend replaces the list rather than adding to
     * it.
     */
    protected List<AppHost> recommendedApphosts = Collections.emptyList();
    /**
     * Raw banner list from the recommend response, passed to the adapter unchanged when it is
     * non-empty.
     */
    protected List banners = Collections.emptyList();

    MainContract.Presenter presenter;

    ApphostListAdapter adapter;

    public DiscoverListFragment() {
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The adapter is only set in createAdapter, so a click before that is ignored.
        if (adapter == null) {
            return;
        }
        // Only rows the adapter reports as series items open an app host; a tap on any other row
        // does nothing.
        if (adapter.isSeriesItem(position)) {
            openApphost((AppHost) adapter.getItem(position));
        }
    }

    @Override
    public boolean onListItemLongClick(final ListView l, View v, final int position,
                                   final long id) {
        // A long press on any row reloads the whole list.
        refresh();
        return false;
    }

    @Override
    protected ResourcePager createPager() {
        return new ApphostPager(this);
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host activity to be MainActivity, or it throws ClassCastException.
        setPresenter(((MainActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only the discover menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_discover, menu);
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Ties the search box to the activity's searchable configuration, so queries are delivered
        // through the SearchManager.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_service:
                // The service item asks the presenter to refresh rather than reloading this list.
                presenter.refresh();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        adapter = new ApphostListAdapter(getActivity().getLayoutInflater());
        // Filling the new adapter at once lets data loaded earlier show on its first draw.
        refreshAdapter();

        return adapter;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.list_load_error;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        // Rebuild before the list is redrawn so it shows the current data.
        refreshAdapter();
        return super.notifyDataSetChanged();
    }

    /**
     * Clears and rebuilds every row from banners, recommendedApphosts and items. For example, with
     * recommended ids {3, 7} and loaded hosts [1, 3, 5], the rows are the recommended header, the
     * series 3 and 7, the hot header, then hosts 1 and 5.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            if (banners.size() > 0) {
                adapter.setBanners(banners);
            }
            if (recommendedApphosts.size() > 0) {
                adapter.setHeader(getResources().getString(R.string.discover_recommended));
                adapter.setSeries(recommendedApphosts);
            }
            // Holds the recommended ids for fast lookup, and repeated ids collapse to one.
            Set<Long> recommendedSet = new LinkedHashSet<>();
            for (AppHost host : recommendedApphosts) {
                recommendedSet.add(host.getId());
            }
            // The hot header is added even when no hosts have loaded yet.
            adapter.setHeader(getResources().getString(R.string.discover_hot));
            // The hot list leaves out apphosts already shown as recommendations
            for (AppHost host : items) {
                if (!recommendedSet.contains(host.getId())) {
                    adapter.setHost(host);
                }
            }
        }
    }

    private void openApphost(AppHost host) {
        if (host == null) {
            return;
        }
        // Only the id is passed, so ApphostActivity has to load the host itself.
        startActivity(ApphostActivity.createIntent(getActivity(), host.getId()));
    }

    /**
     * Pager bound to this fragment. Its fetches write into the fragment's recommendation fields
     * and feed loaded pages to appendItems.
     */
    class ApphostPager extends SWGResourcePager {
        final DiscoverListFragment fragment;

        ApphostPager(DiscoverListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        protected Object apphostId(final AppHost host) {
            return host.getId();
        }

        @Override
        protected Object getId(Object item) {
            return apphostId((AppHost) item);
        }

        @Override
        public ResourcePager reset() {
            fragment.recommendedApphosts.clear();
            return super.reset();
        }

        @Override
        protected void fetchItems(Integer page) {
            // Recommendations are requested only while none are held, which is the first fetch or
            // the first after reset. That request runs alongside the page request, and either may
            // finish first.
            if (fragment.recommendedApphosts.isEmpty()) {
                fragment.presenter.getApi().recommend()
                        .subscribe(new RecommendObserver(this));
            }
            fragment.presenter.getApi().getApphosts(page)
                    .subscribe(new ApphostsObserver(this));
        }

        /**
         * Only onNext acts, so a failed or completed recommend request has no visible effect.
         */
        class RecommendObserver implements Observer {
            final ApphostPager pager;

            RecommendObserver(ApphostPager pager){
                this.pager = pager;
            }

            @Override
            public void onNext(Object o) {
                handleRecommend((Recommend) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }

            public void handleRecommend(Recommend recommend) {
                // A null field in the response leaves the earlier value in place.
                if (recommend.getApphosts() != null) {
                    pager.fragment.recommendedApphosts = recommend.getApphosts();
                }
                if (recommend.getBanners() != null) {
                    pager.fragment.banners = recommend.getBanners();
                }
                // Appending an empty list adds no hosts but sends the update through the
                // fragment's append path, so the new banners and recommendations can show.
                pager.fragment.appendItems(Collections.emptyList());
            }
        }

        class ApphostsObserver implements Observer {
            final ApphostPager pager;

            ApphostsObserver(ApphostPager pager){
                this.pager = pager;
            }

            @Override
            public void onNext(Object o) {
                handleApphosts((ListAppHostApiResp) o);
            }

            @Override
            public void onError(Throwable e) {
                // A failed page load is reported through the fragment's error display.
                pager.fragment.showError(e);
            }

            @Override
            public void onCompleted() {

            }

            public void handleApphosts(ListAppHostApiResp apiResp) {
                // The page results and total count go to feedItems, and what it returns is
                // appended to the list.
                pager.fragment.appendItems(pager.feedItems(apiResp.getResults(), apiResp.getCount()));
            }
        }
    }
}
