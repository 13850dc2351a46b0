/*
 * Sets up what the apphost tests share and gives them ways to work the screens. begin starts
 * HostPc on the port of the app's host setting and reports a connected Wi-Fi network. ownedHost
 * and sharedHost create an owner account, a PC host and a server host, and keep them in owner,
 * pcHost and host, which ownerApi, manage, connect and end then rely on, so one of the two must
 * run first. The static helpers wait through idleUntil for fragments and dialogs, then find views
 * by type or form rows by tag to read them, type into them or click them.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.StandIns.await;
import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.quemb.qmbform.descriptor.RowDescriptor;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.Screens;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewSharing;

import java.io.IOException;
import java.net.URI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.HostPc;

/**
 * Test helpers for the host screens: the host PC stand-in on the port of the app's host setting,
 * an owner's host on both stand-ins, and finding and working the screens' views and dialogs.
 */
class HostScreens {
  /** The host PC's address, from the app's host setting. */
  static URI host() throws IOException {
    // Only the port of this URI is used, by begin.
    return URI.create(MoonlightLib.hostAddress());
  }

  /**
   * This PC is started in begin and stopped in end, once per test.
   */
  final HostPc pc = new HostPc();
  /** The owner's own account store, for looking at the server's state. */
  AccountDataManager owner;
  String ownerPhone;
  /**
   * This and host stay null until ownedHost runs; end checks host for null.
   */
  HostPc.Host pcHost;
  AppHost host;

  /** From @Before: the stand-ins run and the device is on Wi-Fi. */
  void begin() throws IOException {
    Screens.begin();
    // Starts after Screens.begin, on the port that the app will connect to.
    pc.start(host().getPort());
    ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // The app sees a connected Wi-Fi network as the active network.
    shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** From @After; the test's host is deleted so that quick play only finds the hosts its test shares. */
  void end() {
    // Nothing is deleted when no host was made. A RuntimeException means the test already deleted
    // the host, as the delete test does.
    if (host != null) {
      try {
        await(ownerApi().deleteApphost(host.getId()));
      } catch (RuntimeException deletedAlready) {
      }
    }
    Screens.end();
    pc.stop();
  }

  ServerApi ownerApi() {
    // A new ServerApi on each call, acting as the owner.
    return new ServerApi(owner);
  }

  /** A new owner signed in with a host "Den PC" on the server whose PC (PIN 4321) has a desktop and a game. */
  AppHost ownedHost(String sipId) throws Exception {
    // The owner registers before logIn, and logIn runs last, so the app is signed in as the owner
    // when the test starts its screens.
    ownerPhone = phone();
    owner = store();
    register(owner, ownerPhone);
    pcHost = pc.addHost(sipId, "Den", "4321").addApp("desktop", "Desktop", 0x607D8B).addApp("1001", "Racing", 0xE53935);
    NewAppHost newHost = new NewAppHost();
    newHost.setTitle("Den PC");
    newHost.setSipId(sipId);
    host = await(ownerApi().createApphost(newHost)).getApphost();
    logIn(ownerPhone);
    return host;
  }

  /** As ownedHost, the host shared for the stand-in's one offering item (an hour at 1 credit, 1 to 8 hours). */
  AppHost sharedHost(String sipId, boolean autoConfirm) throws Exception {
    ownedHost(sipId);
    NewAppHost sharing = new NewAppHost();
    sharing.setSharingEnabled(true);
    // The patched host replaces the field because it carries the sharing id that the next call
    // needs.
    host = await(ownerApi().patchApphost(host.getId(), sharing));
    NewSharing settings = new NewSharing();
    settings.setAutoConfirm(autoConfirm);
    await(ownerApi().patchSharing(host.getSharingId(), settings));
    return host;
  }

  /** Another new user, signed in; their own account store. */
  static AccountDataManager visitor() throws Exception {
    String phone = phone();
    AccountDataManager store = store();
    register(store, phone);
    logIn(phone);
    return store;
  }

  /** The screen on its More tab. */
  static ApphostMoreFragment moreTab(FragmentActivity screen) {
    // The tab host exists only after the activity lays out its tabs, so this waits before
    // switching to the "more" tab.
    idleUntil(() -> screen.findViewById(android.R.id.tabhost) != null);
    ((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
    return tab(screen, "more", ApphostMoreFragment.class);
  }

  /** The owner's host screen as My hosts opens it, once its home tab shows. */
  ApphostMainFragment manage() {
    ApphostActivity screen = start(ApphostActivity.class, ApphostActivity.createManageIntent(RuntimeEnvironment.getApplication(), host.getId()));
    return tab(screen, "home", ApphostMainFragment.class);
  }

  /**
   * The owner presses Connect on the host's home and enters each PIN in the pairing dialog that
   * the host asks for.
   */
  ApphostMainFragment connect(String... pins) {
    ApphostMainFragment home = manage();
    Button left = home.getView().findViewById(R.id.appLeftButton);
    // A host that is not connected offers Unlock on its left button.
    assertEquals(home.getString(R.string.unlock), left.getText().toString());
    // Recorded before the click so that the first PIN goes into a new dialog. Each later PIN waits
    // for the dialog that follows the one before it; with no PINs this only presses the button.
    Dialog dialog = ShadowDialog.getLatestDialog();
    left.performClick();
    for (String pin : pins) {
      dialog = next(dialog);
      enter(dialog, pin);
    }
    return home;
  }

  /** Until the host's home offers to disconnect: the host is ready. */
  static void ready(ApphostMainFragment home) {
    Button left = home.getView().findViewById(R.id.appLeftButton);
    // Done when the left button reads Abort.
    idleUntil(() -> home.getString(R.string.abort).equals(left.getText().toString()));
  }

  /** The fragment of a tab of the tab fragment shown in the activity's frame, once it is there. */
  static <T extends Fragment> T tab(FragmentActivity activity, String tag, Class<T> type) {
    idleUntil(() -> {
      Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
      // Waits until the frame holds the tabs fragment and its child with this tag is of the type
      // and has a view.
      return tabs != null && type.isInstance(tabs.getChildFragmentManager().findFragmentByTag(tag))
          && tabs.getChildFragmentManager().findFragmentByTag(tag).getView() != null;
    });
    return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
        .getChildFragmentManager().findFragmentByTag(tag));
  }

  /** The fragment shown in the activity's frame, once it is of the type and has its view. */
  static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
    idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame))
        && activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
    return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
  }

  /** The next dialog shown after the given one. */
  static AlertDialog next(Dialog previous) {
    // Compares by identity, then casts to the androidx AlertDialog, so a dialog of another class
    // throws ClassCastException.
    idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Chooses an entry of the list of the next dialog shown after the given one. */
  static AlertDialog choose(Dialog previous, int which) {
    AlertDialog dialog = next(previous);
    ListView list = dialog.getListView();
    // Builds the entry's view with the adapter and clicks it, using the position as the id.
    list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    return dialog;
  }

  /** Enters the text in the dialog's field and presses its positive button. */
  static void enter(Dialog dialog, String text) {
    // The first EditText found depth-first in the dialog gets the text.
    find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /**
   * Searches depth-first, parent before children, and returns the first view of the type, or null
   * if there is none.
   */
  static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view))
      return type.cast(view);
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null)
          return found;
      }
    return null;
  }

  /** The texts a view shows, one a line. */
  static String text(View view) {
    // TextView subclasses such as buttons and edit texts count as well. A group joins its
    // children's texts in child order, and any other view adds nothing; a coupon row, for example,
    // gives "1 credit off\nwelcome\n".
    if (view instanceof TextView)
      return ((TextView) view).getText() + "\n";
    StringBuilder text = new StringBuilder();
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        text.append(text(((ViewGroup) view).getChildAt(i)));
    return text.toString();
  }

  static String text(Dialog dialog) {
    return text(dialog.getWindow().getDecorView());
  }

  /** The row of a form fragment with this tag. */
  static RowDescriptor row(Fragment form, String tag) {
    // The adapter item at the tag's position is the row's RowDescriptor.
    ListView list = form.getView().findViewById(R.id.listView);
    return (RowDescriptor) list.getAdapter().getItem(position(list, tag));
  }

  /** The field (text, switch) of a form fragment's row with this tag. */
  static <T extends View> T field(Fragment form, String tag, Class<T> type) {
    ListView list = form.getView().findViewById(R.id.listView);
    // Takes child 1 of the view that the adapter returns for the tagged row.
    return type.cast(((ViewGroup) list.getAdapter().getView(position(list, tag), null, list)).getChildAt(1));
  }

  static void clickRow(Fragment form, String tag) {
    ListView list = form.getView().findViewById(R.id.listView);
    int i = position(list, tag);
    // The row's position is also used as its id.
    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
  }

  /**
   * Items that are not RowDescriptors are skipped. The first row with an equal tag wins, and an
   * AssertionError naming the tag is thrown when no row matches.
   */
  private static int position(ListView list, String tag) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItem(i) instanceof RowDescriptor && tag.equals(((RowDescriptor) list.getAdapter().getItem(i)).getTag())) {
        return i;
      }
    }
    throw new AssertionError(tag);
  }
}
