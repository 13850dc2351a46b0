/*
 * Lists NewSeries entries through the paged-list base class, but its pager takes them from the
 * presenter's series list instead of fetching pages. The presenter comes from ApphostActivity in
 * onAttach and is needed before the first fetch. Each fetch appends the whole list, and each
 * base-class data change runs refreshAdapter, which clears the adapter and reloads it from the
 * inherited items. A tap goes to the adapter, a long press reloads the list, and the options menu
 * is emptied while this fragment is shown.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.adapter.AppListAdapter;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.NewSeries;

import java.util.List;

import javax.inject.Inject;

public class ApphostAppListFragment extends PagedItemFragment<NewSeries> implements ApphostContract.FragmentView {

    private AppListAdapter adapter;
    private ApphostContract.Presenter presenter;

    @Inject
    public ApphostAppListFragment() {
        super();
    }

    /**
     * Rebuilds the adapter from the inherited items list, clearing first so entries are not
     * doubled. It does nothing before createAdapter has run.
     */
    private void refreshAdapter() {
        if(adapter != null) {
            adapter.clear();
            adapter.setData(items);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if(adapter != null) {
            adapter.onItemClick(position);
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // A long press reloads the list and returns false, so the event is reported as not
        // consumed.
        refresh();
        return false;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_apps;
    }

    @Override
    protected ResourcePager createPager() {
        return new SWGResourcePager() {
            // Series are identified by their toString text, so two entries with the same text get
            // the same id.
            protected Object idOf(NewSeries series) {
                return series.toString();
            }

            @Override
            protected void fetchItems(Integer page) {
                // The page number is ignored: every fetch appends the presenter's whole list, with
                // its size as the count.
                List list = presenter.getSeriesList();
                appendItems(feedItems(list, list.size()));
            }

            @Override
            protected Object getId(Object o) {
                return idOf((NewSeries) o);
            }
        };
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

	@Override
    protected MultiTypeAdapter createAdapter() {
        // The adapter is filled right after creation so items loaded earlier show up at once.
        adapter = new AppListAdapter(getContext(), getActivity().getLayoutInflater());
        refreshAdapter();
        return adapter;
    }

    @Override
    protected ItemListFragment notifyDataSetChanged() {
        // Refreshes the adapter before the base class notifies, so the redraw sees the new data.
        refreshAdapter();
        return super.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the menu.clear below, this removes any items already in the options menu
        // while this fragment is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
    }

    @Override
    protected int getErrorMessage() {
        return R.string.apps_load_error;
    }
}
