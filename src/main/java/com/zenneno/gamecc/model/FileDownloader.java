/*
 * Downloads APK files through the system DownloadManager and then launches the package installer,
 * falling back to opening the URL in a browser. addDownloadApk picks the route in this order: no
 * download UI, already downloading, already on disk, no external storage, then a fresh download.
 * downloadingFiles maps each enqueued download id to its URL and links addDownloadThread to the
 * completion receiver. The receiver is registered on every enqueue and unregistered once no
 * downloads remain. Finished file paths are remembered in the "downloads" preferences, keyed by
 * the URL's MD5, so a later request can install without downloading again.
 */
package com.zenneno.gamecc.model;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenneno.gamecc.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(9)
public class FileDownloader {
    final Context context;
    /**
     * Bound to the looper of the thread that builds this object; the notify methods post their
     * toasts and installer launches there.
     */
    final Handler mainHandler = new Handler();
    /**
     * Receives every completion broadcast in the system. Ids that are not in downloadingFiles are
     * ignored, apart from being removed from the map.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadingFiles.containsKey(id)) {
                String url = downloadingFiles.get(id);
                String localPath = FileDownloader.this.getLocalPathForUrl(url);
                // Success is judged by whether the file is on disk, not by the download's status.
                if (localPath.length() > 0) {
                    FileDownloader.this.notifyDownloadFinish(url, localPath);
                } else {
                    FileDownloader.this.notifyDownloadError(url);
                }
            }
            downloadingFiles.remove(id);
            // Registered again by the next download.
            if (downloadingFiles.isEmpty()) {
                context.unregisterReceiver(this);
            }
        }
    };
    /**
     * Download id to URL. addDownloadApk also uses it to refuse a second download of the same URL.
     */
    Map<Long, String> downloadingFiles = new HashMap();
    private SharedPreferences pref;
    static final String downloadFolder = "GameCCDownloads";

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * Shows "title：text" from two string resource ids, centered at the bottom. It does nothing
     * when the context is null.
     */
    public static void ShowNotify(Context context, int title, int text) {
        if (context != null) {
            Toast toast = Toast.makeText(context, context.getResources().getString(title) + "：" + context.getResources().getString(text), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.show();
        }
    }

    /**
     * Saves the file under Download/GameCCDownloads using the URL's last path segment, so a URL
     * path ending in game.apk becomes .../GameCCDownloads/game.apk. Any old file at that path is
     * deleted first, so an existing file there afterwards can only come from this download.
     */
    private void addDownloadThread(Context context, String url) {
        ShowNotify(context, R.string.download_title, R.string.download_started);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setDescription(context.getResources().getString(R.string.download_title));
        request.setTitle(downloadUri.getLastPathSegment());
        request.addRequestHeader("Referer", "http://www.vendor.example");
        // Android 10 on takes only a standard directory here, so the folder goes under Download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFolder + File.separator + downloadUri.getLastPathSegment());
        request.setShowRunningNotification(true);
        String localFile = getDownloadDir(context, true) + downloadUri.getLastPathSegment();
        File file = new File(localFile);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored before the receiver is registered, so the completion broadcast can find
        // it.
        Long id = dm.enqueue(request);
        downloadingFiles.put(id, url);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 the export flag is passed explicitly, because the completion broadcast
        // comes from the system download provider, not from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(onComplete, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(onComplete, intentFilter);
        }
    }

    /**
     * true gives the public Download/GameCCDownloads/ folder, false gives a folder under the app's
     * data directory. The result always ends with a separator, so callers append the file name.
     */
    public static String getDownloadDir(Context context, Boolean isSd) {
        String filepath;
        if (isSd.booleanValue()) {
            String sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            filepath = sdPath + File.separator + downloadFolder + File.separator;
        } else {
            filepath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + File.separator + downloadFolder + File.separator;
        }
        return filepath;
    }

    /**
     * Tries the path remembered for this URL first, then the default download path for its file
     * name. It returns an empty string when neither file exists, and callers read that as "not
     * downloaded".
     */
    private String getLocalPathForUrl(String url) {
        String key_name = "url_" + md5(url);
        String local_path = getSharedPreferences().getString(key_name, "");
        if (new File(local_path).exists()) {
            return local_path;
        }
        Uri downloadUri = Uri.parse(url);
        local_path = getDownloadDir(context, true) + downloadUri.getLastPathSegment();
        if (new File(local_path).exists()) {
            return local_path;
        }
        return "";
    }

    private SharedPreferences getSharedPreferences() {
        if (pref == null) {
            pref = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
        }
        return pref;
    }

    public static Boolean hasSD() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * From Android 7 a plain file URI cannot be handed to another app, so a FileProvider content
     * URI with a read grant is used instead. The installer opens only if the file exists; a
     * missing file or any exception returns false.
     */
    public static boolean installApk(Context context, String filePath) {
        try {
            File apkFile = new File(filePath);
            boolean success = false;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "com.zenneno.gamecc.global.model.FileDownloader", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            if (apkFile.exists()) {
                context.startActivity(intent);
                success = true;
            }
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Treats a resolvable download-list screen as evidence that DownloadManager exists. Any
     * exception counts as unavailable.
     */
    public static boolean isAndroidDownloadManagerAvailable(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfoList.size() > 0) {
                return true;
            }
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Hex digest used in the preference key. If MD5 is unavailable the input string itself is
     * returned.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] md = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                sb.append(Integer.toHexString(md[i] & 255));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Stores a path only when the file exists. commit writes synchronously.
     */
    private void setLocalPathForUrl(String url, String local_path) {
        if (new File(local_path).exists()) {
            String key_name = "url_" + md5(url);
            getSharedPreferences().edit().putString(key_name, local_path).commit();
        }
    }

    public void addDownloadApk(String url) {
        if (!isAndroidDownloadManagerAvailable(context)) {
            openUrl(url);
        } else if (downloadingFiles.containsValue(url)) {
            ShowNotify(context, R.string.download_title, R.string.download_in_progress);
        } else {
            String localPath = getLocalPathForUrl(url);
            if (localPath.length() > 0) {
                ShowNotify(context, R.string.download_title, R.string.download_finished);
                if (!installApk(context, localPath)) {
                    ShowNotify(context, R.string.install_failed_title, R.string.install_failed_message);
                    openUrl(url);
                }
            } else if (!hasSD().booleanValue()) {
                ShowNotify(context, R.string.download_title, R.string.download_no_sd);
                openUrl(url);
            } else {
                // Any failure while enqueueing sends the user to the browser instead.
                try {
                    addDownloadThread(context, url);
                } catch (Exception e) {
                    openUrl(url);
                }
            }
        }
    }

    public void notifyDownloadError(final String url) {
        mainHandler.post(new Runnable() {
            public void run() {
                FileDownloader.ShowNotify(FileDownloader.this.context, R.string.download_title, R.string.download_error);
            }
        });
    }

    /**
     * The path is remembered whether or not the installer opened, so the next request for this URL
     * installs from disk.
     */
    public void notifyDownloadFinish(final String url, final String path) {
        mainHandler.post(new Runnable() {
            public void run() {
                FileDownloader.ShowNotify(FileDownloader.this.context, R.string.download_title, R.string.download_finished);
                if (!FileDownloader.installApk(FileDownloader.this.context, path)) {
                    FileDownloader.ShowNotify(FileDownloader.this.context, R.string.install_failed_title, R.string.install_failed_message);
                    FileDownloader.this.openUrl(url);
                }
                FileDownloader.this.setLocalPathForUrl(url, path);
            }
        });
    }

    /**
     * Needs the new-task flag because the context may not be an Activity. If no app can open the
     * URL, nothing happens.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
