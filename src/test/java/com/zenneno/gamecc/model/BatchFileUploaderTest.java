package com.zenneno.gamecc.model;

import static com.zenneno.gamecc.StandIns.idleUntil;
import static com.zenneno.gamecc.StandIns.phone;
import static com.zenneno.gamecc.StandIns.register;
import static com.zenneno.gamecc.StandIns.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchFileUploaderTest {

  @Test
  public void aPhotoIsUploadedWithProgressAndServedBack() throws Exception {
    AccountDataManager manager = store();
    register(manager, phone());
    byte[] bytes = new byte[5000];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) i;
    File file = File.createTempFile("photo", ".png");
    Files.write(file.toPath(), bytes);

    final List<Double> progress = new ArrayList<>();
    final Boolean[] finished = new Boolean[1];
    BatchFileUploader uploader = new BatchFileUploader(new ServerApi(manager), manager);
    uploader.setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
      public void uploadProgress(BatchFileUploader.FileUploadInfo info, Double percent) {
        progress.add(percent);
      }

      public void uploadFinish(BatchFileUploader.FileUploadInfo info, boolean success) {
        finished[0] = success;
      }

      public Context getContext() {
        return RuntimeEnvironment.getApplication();
      }
    });
    BatchFileUploader.FileUploadInfo info = new BatchFileUploader.FileUploadInfo();
    info.localUri = Uri.fromFile(file);
    uploader.singleUpload(info);
    idleUntil(() -> finished[0] != null);

    assertTrue(finished[0]);
    assertTrue(uploader.allFinish());
    assertEquals(Double.valueOf(1.0), progress.get(progress.size() - 1));
    try (InputStream in = new URL(info.remoteInfo.getImageUploadUrl()).openStream()) {
      assertArrayEquals(bytes, in.readAllBytes());
    }
  }
}
