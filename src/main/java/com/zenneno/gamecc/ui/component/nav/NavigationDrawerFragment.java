/*
 * Puts the drawer's rows in a ListView and, once the host calls setUp, binds the adapter, passes
 * it the injected account data manager and links an ActionBarDrawerToggle to the drawer layout. A
 * tap closes the drawer, may open the login or the user's page for the account row, then reports
 * the position to the host. setUp must run after onCreateView and injection, since it uses
 * listView and accountDataManager.
 */
package com.zenneno.gamecc.ui.component.nav;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import javax.inject.Inject;

import dagger.android.support.DaggerFragment;

/**
 * The side drawer of the main screen. Its host gets the position of each row chosen; the account
 * row (id -1) opens the login, or the user's own page once logged in.
 */
public class NavigationDrawerFragment extends DaggerFragment {
    /**
     * Implemented by the host activity.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Package-private so the members injector can write it.
     */
    @Inject
    AccountDataManager accountDataManager;

    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View containerView;
    private ListView listView;
    private NavigationDrawerAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callbacks; any other host makes this cast throw.
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer toggle in the action bar is handled in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView.
        listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return listView;
    }

    /**
     * Shows the adapter's rows in the drawer and puts the drawer's toggle in the action bar.
     *
     * @param fragmentId   id of this fragment in the activity's layout
     * @param drawerLayout the layout holding the drawer
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, NavigationDrawerAdapter adapter) {
        // The drawer's own view in the activity, which selectItem closes.
        this.containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.adapter = adapter;
        // setUp does not fill the rows; they appear once the adapter's refresh runs.
        adapter.setAccountDataManager(accountDataManager);
        listView.setAdapter(adapter);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Shows the home button that the toggle turns into its drawer icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toggle icon to whether the drawer is open now.
        drawerToggle.syncState();
    }

    private void selectItem(int position) {
        drawerLayout.closeDrawer(containerView);
        if (adapter.getItem(position).getId() == -1) {
            long userId = accountDataManager.getActiveUserId();
            // A user id of 0 means signed out, so the login opens; otherwise the user's page opens
            // with the main fragment extra.
            if (userId == 0) {
                LoginActivity.startLoginActivity(getActivity());
            } else {
                startActivity(UserActivity.createIntent(getActivity(), userId, "com.zenneno.gamecc.extra.user.fragment.main"));
            }
        }
        // Every row is reported, the account row too as position 0.
        callbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null until setUp.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims home taps to open or close the drawer; other items go to the default
        // handling.
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }
}
