package com.zenneno.gamecc.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
  @Test
  public void anApkAlreadyDownloadedGoesToTheInstallerThroughTheFileProvider() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName downloads = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    launcher.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(downloads);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(downloads, launcher);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File apk = new File(FileDownloader.getDownloadDir(app, true), "app-2.apk");
    apk.getParentFile().mkdirs();
    Files.write(apk.toPath(), new byte[] {1});

    new FileDownloader(app).addDownloadApk("https://dl.example/files/app-2.apk");

    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("content://com.zenneno.gamecc.global.model.FileDownloader/downloads/app-2.apk", install.getData().toString());
  }
}
