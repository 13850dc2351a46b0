/*
 * Robolectric test of NavigationDrawerFragment placed in the main screen's layout inside Host.
 * Host injects its own AccountDataManager into the drawer and records every position the drawer
 * reports. The test builds and refreshes a NavigationDrawerAdapter, reads its rows, clicks them,
 * and compares the activities started with the intents the login and user screens build
 * themselves. It then sets an active account and refreshes to see the first row become the user.
 */
package com.zenneno.gamecc.ui.component.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

import io.swagger.client.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

  /** A host for the main screen's layout: its drawer gets the account store as the app's injector gives it. */
  public static class Host extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, HasAndroidInjector {
    /**
     * The store the drawer reads. The test sets an active account on it directly, with no login.
     */
    final AccountDataManager accounts = new AccountDataManager();
    /**
     * Positions in the order the drawer reports them.
     */
    final List<Integer> selected = new ArrayList<>();

    @Override
    public AndroidInjector<Object> androidInjector() {
      // Injects through the generated members injector. The cast means any other fragment asking
      // this host for injection would fail with a ClassCastException.
      return fragment -> NavigationDrawerFragment_MembersInjector.injectAccountDataManager((NavigationDrawerFragment) fragment, accounts);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
      selected.add(position);
    }
  }

  private static List<String> rows(NavigationDrawerAdapter adapter, ListView list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      View row = adapter.getView(i, null, list);
      // Plain rows are TextViews; richer rows, such as the account row, are read from their
      // tv_name view.
      rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tv_name))).getText().toString());
    }
    return rows;
  }

  @Test
  public void theDrawerListsTheScreensAndOpensTheLoginOrTheUsersOwnPage() throws Exception {
    Host host = Robolectric.setupActivity(Host.class);
    host.setContentView(R.layout.activity_main);
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
    NavigationDrawerFragment drawer = (NavigationDrawerFragment) host.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(host);
    // The adapter is passed in, and refresh fills it from the empty account store, so the first
    // row reads Log in.
    drawer.setUp(R.id.navigation_drawer, host.findViewById(R.id.drawer_layout), adapter);
    adapter.refresh();
    ListView list = (ListView) drawer.getView();
    assertEquals(Arrays.asList("Log in", "Messages", "My posts", "Coupons", "Balance", "Help", "Settings"), rows(adapter, list));

    // Coupons is only reported to the host, and no activity is started by the drawer itself.
    list.performItemClick(null, 3, 3);
    assertNull(shadowOf(host).getNextStartedActivity());
    // Row 0 while logged out starts the same intent as LoginActivity.startLoginActivity. Intents
    // have no equals, so their URIs are compared.
    list.performItemClick(null, 0, -1);
    AppCompatActivity other = Robolectric.setupActivity(AppCompatActivity.class);
    LoginActivity.startLoginActivity(other);
    assertEquals(shadowOf(other).getNextStartedActivity().toUri(0), shadowOf(host).getNextStartedActivity().toUri(0));

    Account account = new Account();
    // User id 7 and display name Mia are parsed from JSON, giving the account row a name and a
    // user to open.
    account.setMe(new ObjectMapper().readValue("{\"id\": 7, \"displayname\": \"Mia\"}", User.class));
    host.accounts.setActiveAccount(account);
    adapter.refresh();
    assertEquals("Mia", rows(adapter, list).get(0));
    list.performItemClick(null, 0, -1);
    // With an account, row 0 opens that user's own page on the main fragment.
    assertEquals(UserActivity.createIntent(host, 7, "com.zenneno.gamecc.extra.user.fragment.main").toUri(0),
        shadowOf(host).getNextStartedActivity().toUri(0));
    // All three clicks reached the callback, including both clicks on row 0.
    assertEquals(Arrays.asList(3, 0, 0), host.selected);
  }
}
