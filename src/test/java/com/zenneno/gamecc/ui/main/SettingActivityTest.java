/*
 * Tests the settings screen as reached from the main screen's drawer. It covers adding, editing,
 * exporting, importing and deleting on-screen control layouts, keeping a streaming resolution,
 * clearing the image cache, and gating the adolescent row on sign-in. Layout profiles are seeded
 * through MoonlightLib before the screen opens and read back through it afterwards, so each test
 * checks what was stored, not only what is shown. Form rows are found by tag, and every dialog
 * choice goes through the latest dialog's list, so each choose must follow the tap that opened
 * that dialog.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static com.zenneno.gamecc.ui.Screens.logIn;
import static com.zenneno.gamecc.ui.Screens.start;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.limelight.OscEditor;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.zenneno.gamecc.App;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.Screens;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SettingActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set by openSettings and read by tap and edit, so openSettings must run before either.
   */
  private SettingActivity settings;

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  /** The settings screen as the app opens it: the Settings row of the main screen's drawer. */
  private void openSettings() {
    MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
    ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    idleUntil(() -> drawer.getAdapter() != null); // the drawer is set up once the account has loaded
    // Passing 6 as both position and id clicks the seventh drawer row; the settings activity is
    // then built from the intent that click started.
    drawer.performItemClick(null, 6, 6);
    settings = start(SettingActivity.class, shadowOf(main).getNextStartedActivity());
    // Idling lets the form fill its rows before tap searches them.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void tap(String tag) {
    ListView form = settings.findViewById(R.id.listView);
    // Only RowDescriptor items carry a tag; any other item is passed over.
    for (int i = 0; i < form.getCount(); i++) {
      Object row = form.getItemAtPosition(i);
      if (row instanceof RowDescriptor && tag.equals(((RowDescriptor) row).getTag())) {
        form.performItemClick(null, i, i);
        return;
      }
    }
    // A tag with no row fails with the tag as the message instead of silently clicking nothing.
    throw new AssertionError(tag);
  }

  /** The list of the latest dialog. */
  private static ListView dialogList() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Either the androidx or the framework AlertDialog is accepted, since both expose their list
    // through getListView.
    return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
        : ((android.app.AlertDialog) dialog).getListView();
  }

  private static List<String> items() {
    List<String> items = new ArrayList<>();
    for (int i = 0; i < dialogList().getCount(); i++) {
      // Items are read as their toString, which is the text that the tests and choose compare
      // against.
      items.add(dialogList().getItemAtPosition(i).toString());
    }
    return items;
  }

  private static void choose(String item) {
    // The item is looked up by text so tests don't depend on list positions; the same index is
    // passed as both position and id.
    int at = items().indexOf(item);
    dialogList().performItemClick(null, at, at);
  }

  /** Manage layouts → the layout → Edit: the editor on it. */
  private OscEditor edit(String profile) {
    tap("layout_manange");
    choose(profile);
    // After the profile is picked, a second list offers actions labelled with its name, such as
    // "Edit racing".
    choose("Edit " + profile);
    return start(OscEditor.class, shadowOf(settings).getNextStartedActivity());
  }

  /** The controller element or mode button showing this text. */
  private static View element(Activity editor, String text) {
    ViewGroup frame = editor.findViewById(R.id.controller);
    for (int i = 0; i < frame.getChildCount(); i++) {
      // Every child of controller is cast to TextView, so the frame must hold only text-showing
      // views. The result is null when no element shows the text.
      if (text.equals(((TextView) frame.getChildAt(i)).getText().toString())) {
        return frame.getChildAt(i);
      }
    }
    return null;
  }

  /** Move, then resize, then done: back in Active mode the layout is saved and the editor closes. */
  private static void finishEditing(Activity editor) {
    element(editor, "MoveButtons").performClick();
    element(editor, "ResizeButtons").performClick();
    assertTrue(editor.isFinishing());
  }

  @Test
  public void newLayoutIsSavedAndListed() {
    openSettings();
    tap("layout_add");
    // The editor is started from the intent that layout_add launched and is closed without
    // changes.
    finishEditing(start(OscEditor.class, shadowOf(settings).getNextStartedActivity()));
    tap("layout_manange");
    // An unedited new layout is stored under the name "Layout 1" and is the only entry.
    assertEquals(asList("Layout 1"), items());
  }

  @Test
  public void movedElementKeepsItsPlaceAfterReopening() throws Exception {
    MoonlightLib.importProfile(app, new JSONObject().put("name", "racing"));
    openSettings();
    OscEditor editor = edit("racing");
    View a = element(editor, "A");
    FrameLayout.LayoutParams before = (FrameLayout.LayoutParams) a.getLayoutParams();
    int left = before.leftMargin;
    int top = before.topMargin;
    // The drag starts at (100, 100) and ends at (60, 130), a move of -40 in x and +30 in y, so the
    // margins should become left - 40 and top + 30.
    a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 130, 0));
    a.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 130, 0));
    finishEditing(editor);

    // A fresh editor reads the saved profile, so matching margins prove the move was stored.
    FrameLayout.LayoutParams after = (FrameLayout.LayoutParams) element(edit("racing"), "A").getLayoutParams();
    assertEquals(left - 40, after.leftMargin);
    assertEquals(top + 30, after.topMargin);
    // Saving an edit overwrites racing instead of adding a second profile.
    assertEquals(asList("racing"), MoonlightLib.allProfileNames(app));
  }

  @Test
  public void exportThenImportGivesTheSameProfiles() throws Exception {
    MoonlightLib.importProfile(app, new JSONObject("{\"name\":\"racing\",\"buttons\":[1,2]}"));
    MoonlightLib.importProfile(app, new JSONObject("{\"name\":\"arcade\",\"buttons\":[3]}"));
    // The same file serves as the export target and later as the import source.
    File file = new File(app.getFilesDir(), "gamecc_osc_profiles.json");
    openSettings();
    tap("layout_export");
    Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
    // Answering the create-document picker with the file's URI makes the export write into it; the
    // written JSON must hold both profiles in its profiles array.
    shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    assertEquals(2, new JSONObject(new String(Files.readAllBytes(file.toPath()))).getJSONArray("profiles").length());

    // Removing both profiles first means the names listed afterwards can only come from the
    // import.
    MoonlightLib.removeProfile(app, "racing");
    MoonlightLib.removeProfile(app, "arcade");
    tap("layout_import");
    picker = shadowOf(settings).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    // The names come back as arcade then racing, although racing was imported first. Each profile
    // keeps its own buttons array.
    assertEquals(asList("arcade", "racing"), MoonlightLib.allProfileNames(app));
    assertEquals("[1,2]", MoonlightLib.exportProfile(app, "racing").getJSONArray("buttons").toString());
    assertEquals("[3]", MoonlightLib.exportProfile(app, "arcade").getJSONArray("buttons").toString());
  }

  @Test
  public void deleteRemovesOne() throws Exception {
    MoonlightLib.importProfile(app, new JSONObject().put("name", "racing"));
    MoonlightLib.importProfile(app, new JSONObject().put("name", "arcade"));
    openSettings();
    tap("layout_manange");
    choose("arcade");
    // Picking a profile and then Delete removes only that profile.
    choose("Delete");
    tap("layout_manange");
    assertEquals(asList("racing"), items());
  }

  @Test
  public void theChosenStreamingResolutionIsKept() {
    openSettings();
    tap("setup_adv");
    choose("1920 x 1080, 60 fps");
    tap("setup_adv");
    // When the dialog is opened again, "1920 x 1080, 60 fps" must be the checked item at position
    // 2.
    assertEquals(2, dialogList().getCheckedItemPosition());
  }

  @Test
  public void clearCacheEmptiesTheImageCache() throws Exception {
    openSettings();
    DiskCache cache = ImageLoader.getInstance().getDiskCache();
    String url = ServerApi.genGameCCUrl("/cover.png");
    // Saves a three-byte entry under a server image URL so the cache has something to clear.
    cache.save(url, new ByteArrayInputStream(new byte[] {1, 2, 3}), null);
    assertTrue(cache.get(url).exists());
    tap("cache");
    assertFalse(cache.get(url).exists());
    // Clearing must both drop the entry and show a "Done" toast.
    assertEquals("Done", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theAdolescentRowOpensItsPageForASignedInUser() throws Exception {
    openSettings();
    tap("setup_ado");
    // When signed out, the row starts nothing and shows a dialog whose positive button reads "Log
    // in".
    assertNull(shadowOf(settings).getNextStartedActivity());
    assertEquals("Log in", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

    String phone = phone();
    register(store(), phone);
    logIn(phone);
    // Settings is opened again after logIn so the screen sees the signed-in account.
    openSettings();
    tap("setup_ado");
    assertEquals(ServerApi.genGameCCUrl("/adolescent/"),
        shadowOf(settings).getNextStartedActivity().getStringExtra("com.zenneno.gamecc.extra.web"));
  }
}
