/*
 * Exercises the app's update check end to end. release() posts a version to the server's update
 * endpoint, MainActivity is started, and offers() collects the update dialogs that show its
 * description. The first Update tap enqueues a DownloadManager request; the test then acts as the
 * download manager by writing the file and broadcasting completion, and expects an install intent
 * for a content URI. A later offer finds the file already there and opens the installer without a
 * new request. Releasing the installed version adds no dialog. Screens.begin and end bracket each
 * test, so started screens and the event recorder do not carry over.
 */
package com.zenneno.gamecc.model;

import static com.zenneno.gamecc.ui.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import appinfo.AppUtils;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.ui.Screens;
import com.zenneno.gamecc.ui.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UmengApiTest {
  /**
   * The APK's file name is the last segment of the install URI checked below.
   */
  private static final String APK = ServerApi.genGameCCUrl("/files/gamecc-2.0.apk");

  @Before
  public void setUp() throws Exception {
    Screens.begin();
  }

  @After
  public void tearDown() {
    Screens.end();
  }

  /** Publishes the app's latest release on the stand-in server. */
  private static void release(String version) throws IOException {
    HttpURLConnection post = (HttpURLConnection) new URL(ServerApi.getUpdateUrl()).openConnection();
    post.setDoOutput(true);
    try (OutputStream out = post.getOutputStream()) {
      // The plus sign in the description decodes to the space that offers() matches. Only the URL
      // needs encoding.
      out.write(("device=android&force=false&description=Faster+streams&version=" + version
          + "&url=" + URLEncoder.encode(APK, "UTF-8")).getBytes());
    }
    assertEquals(200, post.getResponseCode());
  }

  /** The update dialogs shown so far, after the main screen had time for its check. */
  private static List<AlertDialog> offers() throws InterruptedException {
    // Runs the main looper for about 1.5 s of wall time, because the check's reply comes from a
    // network thread. getShownDialogs includes dialogs from earlier starts, which is why three
    // starts end with 2 offers.
    for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10))
      shadowOf(Looper.getMainLooper()).idle();
    List<AlertDialog> offers = new ArrayList<>();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      TextView message = dialog.findViewById(android.R.id.message);
      if (message != null && "Faster streams".contentEquals(message.getText()))
        offers.add((AlertDialog) dialog);
    }
    return offers;
  }

  /** The user taps Update on the newest offer; what the app opens then (none while it downloads). */
  private static Intent update(List<AlertDialog> offers) {
    // The last offer belongs to the screen started most recently. The Update action is the
    // negative button.
    offers.get(offers.size() - 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Null when the tap only enqueued a download.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void aNewerVersionIsOfferedDownloadedAndInstalledAndTheSameIsNot() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The phone: its downloads app and its storage.
    ComponentName downloads = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    launcher.addCategory(Intent.CATEGORY_DEFAULT);
    // Gives the app a resolvable downloads app and mounted storage whose public directory is the
    // external storage root.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(downloads);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(downloads, launcher);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

    release("2.0");
    start(MainActivity.class, null);
    // With no file downloaded yet, Update enqueues a request and starts no activity.
    assertEquals(null, update(offers()));
    // The phone's download manager fetches the APK to its destination and says it is done.
    DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    // Request 0 is the one Update enqueued; its destination is the file path the app later hands
    // to the installer.
    DownloadManager.Request request = shadowOf(manager).getRequest(0);
    assertEquals(APK, shadowOf(request).getUri().toString());
    File apk = new File(shadowOf(request).getDestination().getPath());
    apk.getParentFile().mkdirs();
    // Only the file's presence matters here, so one byte is written.
    Files.write(apk.toPath(), new byte[] {1});
    // The broadcast carries the same id that was read with getRequest above.
    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
    shadowOf(Looper.getMainLooper()).idle();
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The installer receives a content URI ending in the APK's file name, not a file path.
    assertEquals("content://com.zenneno.gamecc.global.model.FileDownloader/downloads/gamecc-2.0.apk", install.getData().toString());

    // Offered again, the APK already there goes to the installer at once.
    start(MainActivity.class, null);
    assertEquals(install.getData(), update(offers()).getData());
    // Still one request, because the second Update reused the file already downloaded.
    assertEquals(1, shadowOf(manager).getRequestCount());

    // Releasing the installed version: the third start shows no new offer, so the two earlier
    // offers remain.
    release(AppUtils.getVersionName(app));
    start(MainActivity.class, null);
    assertEquals(2, offers().size());
  }
}
