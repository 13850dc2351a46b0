/*
 * Shows the user's apphosts, loaded by MyApphostPager and split into the user's own hosts and
 * everyone else's. onAttach takes the presenter from MainActivity, which must happen before the
 * pager reads the login state and user id. Each data change rebuilds the adapter through
 * refreshList. An account event that reports a login reloads the list. The action button and the
 * add menu item both open a menu that leads either to creating an apphost or to the discover tab.
 */
package com.zenneno.gamecc.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.ApphostListAdapter;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;
import com.zenneno.gamecc.util.AlertUtils;

import io.swagger.client.model.AppHost;

import java.util.List;

import de.greenrobot.event.EventBus;

public class MyListFragment extends PagedItemFragment<AppHost> implements MainContract.FragmentView {
    /**
     * Set in onAttach and used for the current user id, the login check and the API.
     */
    MainContract.Presenter presenter;
    /**
     * Created in createAdapter and null before that, which is why the click handler and
     * refreshList check it.
     */
    private ApphostListAdapter adapter;
    /**
     * The owner gets the manage screen for their own host, and anyone else gets the plain view
     * screen. A null host is ignored.
     */
    private void openApphost(AppHost host) {
        if (host == null) return;
        if (host.getOwnerId().longValue() == presenter.getUserId()) {
            startActivity(ApphostActivity.createManageIntent(getActivity(), host.getId()));
        } else {
            startActivity(ApphostActivity.createIntent(getActivity(), host.getId()));
        }
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // Header rows are not series items, so only taps on real hosts open a screen.
        if (adapter != null && adapter.isSeriesItem(position)) {
            openApphost((AppHost)adapter.getItem(position));
        }
    }

    @Override
    public boolean onListItemLongClick(ListView listView, View v, int position, long id) {
        // A long press on any row reloads the whole list, and the tapped position is not used.
        refresh();
        return false;
    }

    // Own apphosts come first under their header, followed by everyone else's.
    private void refreshList() {
        if (adapter != null) {
            // The adapter is cleared first because this runs on every data change, and the rows
            // would otherwise pile up.
            adapter.clear();
            adapter.setHeader(getString(R.string.apphost_mine));
            // Two passes over the same items keep the pager's order within each group. For
            // example, hosts owned by users 5, 7 and 5, seen by user 5, give the first and third
            // under the own-hosts header and the second under the others header.
            for(AppHost host : (List<AppHost>) items) {
                if (host.getOwnerId().longValue() == presenter.getUserId()) {
                    adapter.setHost(host);
                }
            }
            adapter.setHeader(getString(R.string.apphost_others));
            for(AppHost host : (List<AppHost>) items) {
                if (host.getOwnerId().longValue() != presenter.getUserId()) {
                    adapter.setHost(host);
                }
            }
        }
    }

    @Override
    protected ResourcePager createPager() {
        // Each fragment instance gets its own pager bound to itself, so responses come back to
        // this list.
        return new MyApphostPager(this);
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
        // Registration here pairs with the unregister in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        setActionText(R.string.home_item_mine_apphost);
        // The list's action button opens the same menu as the add menu item.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainMenu();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be hosted by MainActivity, or this cast fails.
        setPresenter(((MainActivity)getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's menu items, without any added before.
        menu.clear();
        inflater.inflate(R.menu.nav_apphost, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Only a login triggers a reload, so a logout
     * leaves the current rows in place.
     */
    public void onEventMainThread(AccountUpdateEvent event) {
        if (event.loggedIn) {
            refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.a_add) {
            showMainMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // The adapter is kept in a field so the click handler and refreshList can reach it, and it
        // is filled right away from any items already loaded.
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
        // The rows are rebuilt before the parent class sends its notification, so the adapter
        // already holds the new grouping.
        refreshList();
        return super.notifyDataSetChanged();
    }

    /**
     * Choices 0 and 1 open the new-apphost screen with type 0 or 1, in the same order as the
     * labels. Choice 2 shows an alert whose runnable shares the invite text and link through
     * UmengApi.
     */
    private void showAddOptions() {
        String[] options = {
                getResources().getString(R.string.apphost_web),
                getResources().getString(R.string.apphost_android),
                getResources().getString(R.string.apphost_invite),
        };
        LightAlertDialog.Builder.create(getActivity()).setTitle(R.string.action_new_apphost)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before anything starts so it does not stay over
                        // the next screen.
                        dialog.dismiss();
                        if (which == 0) {
                            startActivity(ApphostActivity.createNewIntent(getActivity(), 0));
                        }
                        else if (which == 1) {
                            startActivity(ApphostActivity.createNewIntent(getActivity(), 1));
                        }
                        else if (which == 2) {
                            // The activity is captured now because the share runs later, from the
                            // alert's callback.
                            final Activity activity = getActivity();
                            AlertUtils.showAlert(
                                    activity,
                                    R.string.apphost_invite_purpose,
                                    R.string.apphost_invite_message,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            UmengApi.shareUrl(
                                                    activity,
                                                    getResources().getString(R.string.apphost_invite_purpose),
                                                    getResources().getString(R.string.invite_text),
                                                    getResources().getString(R.string.invite_link));
                                        }
                                    });
                        }
                    }
                }
        ).show();
    }

    /**
     * In the first-level menu, index 0 opens the add options and any other index switches
     * MainActivity to the discover tab.
     */
    private void showMainMenu() {
        String[] options = {
                getResources().getString(R.string.apphost_create),
                getResources().getString(R.string.apphost_discover),
        };
        LightAlertDialog.Builder.create(getActivity()).setTitle(R.string.action_apphost)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    showAddOptions();
                                }
                                else {
                                    ((MainActivity)getActivity()).selectTab("discover");
                                }

                            }
                        }
                ).show();
    }
}
