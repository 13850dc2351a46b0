/*
 * Collects static app-level helpers: a server update check, readers for manifest meta-data values,
 * launch and setup hooks for analytics and push, and share shortcuts. checkUpdate sends an
 * asynchronous HTTP request and parses the JSON reply on OkHttp's background thread. It then posts
 * a dialog back to the main looper, so the UI is touched only there. onLaunch starts Facebook
 * event logging and sets push up only once the stored privacy flag is true, while setup sets push
 * up unconditionally and records that it ran in the shared inited flag. The sharing methods
 * forward to ShareUtils.
 */
package com.zenneno.gamecc.model;

import appinfo.AppUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.util.PreferenceUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengApi {
    private static final String TAG = "UmengApi";

    public static String deviceToken;
    public static final String wxAppId = "WX_APP_ID_PLACEHOLDER";
    /**
     * Becomes true only when setup runs; onLaunch leaves it untouched even when it sets push up.
     */
    public static Boolean inited = false;

    /**
     * The act must be a BaseActivity because the dialog button calls its downloadApk or
     * openBrowser, and its main looper is the way back onto the UI thread.
     */
    public static void checkUpdate(final BaseActivity act) {
        try {
            OkHttpClient client = new OkHttpClient();
            // Built before the request so the response callback, which OkHttp runs off the main
            // thread, can post the dialog to the main thread.
            final Handler mainHandler = new Handler(act.getMainLooper());
            String channel = UmengApi.currentChannel(act);
            // With version 1.2.0 and channel play the query becomes
            // ?device=android&version=1.2.0&channel=play; the channel part is added only when the
            // manifest meta-data provides one.
            String url = ServerApi.getUpdateUrl() + "?device=android&version=" + AppUtils.getVersionName(act);
            if (channel != null) {
                url += "&channel=" + channel;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue returns at once, so checkUpdate finishes before any reply; the
            // parse-and-prompt path runs later in onResponse.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // A body that is not a JSON object throws JSONException, which is caught
                        // below, so no dialog appears.
                        JSONObject json = new JSONObject(response.body().string());
                        // A reply without the android key means no update is offered.
                        if(!json.has("android")){
                            Log.d("UmengApi", "No Update");
                            return;
                        }
                        final String update_url = json.getString("android");
                        final String msg = json.getString("description");
                        // getString and getBoolean throw JSONException when description or force
                        // is missing, so an update entry needs all three keys to produce a dialog.
                        final Boolean force = json.getBoolean("force");
                        if(update_url != null){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When force is true the dialog is not cancelable, so back or
                                    // an outside tap cannot dismiss it and the update button is
                                    // the only way out.
                                    LightAlertDialog.Builder.obtain(act)
                                            .setMessage(msg)
                                            .setCancelable(!force)
                                            .setNegativeButton(R.string.dialog_btn_text_update, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // A link containing .apk is downloaded in-app; any
                                                    // other link is opened in a browser.
                                                    if(update_url.contains(".apk")){
                                                        act.downloadApk(update_url);
                                                    }else{
                                                        act.openBrowser(update_url);
                                                    }
                                                    // The dialog is closed once the download or browser
                                                    // call returns, for forced updates too.
                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            // Covers failures while building the request, such as a malformed update URL that
            // OkHttp's Request.Builder rejects; these are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Reads UMENG_APPKEY from the app's manifest meta-data; returns null when there is no
     * meta-data, the key is absent, or the package lookup fails.
     */
    public static String currentAppkey(Context context) {
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString("UMENG_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup for UMENG_CHANNEL; checkUpdate treats a null result as no channel.
     */
    public static String currentChannel(Context context) {
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup for UMENG_MESSAGE_SECRET, with the same null cases.
     */
    public static String currentMessageSecret(Context context) {
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString("UMENG_MESSAGE_SECRET");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void onEventValue(Context context, String key, Map<String, String> params, int increment) {
    }

    /**
     * The Facebook SDK is initialized with the application context before activateApp logs the app
     * activation.
     */
    public static void onLaunch(Application application) {
        FacebookSdk.sdkInitialize(application.getApplicationContext());
        AppEventsLogger.activateApp(application);
        // privacy_accepted defaults to false, so push is not set up at launch until that
        // preference has been stored as true.
        if (PreferenceUtils.getCodePreferences(application).getBoolean("privacy_accepted", false)) {
            setupPush(application);
        }
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    private static void registerDeviceChannel(final Context context) {
    }

    private static void setupPush(Context context) {
    }

    /**
     * Unlike onLaunch, sets push up without checking privacy_accepted, marks inited first, then
     * calls ShareUtils.placeholder with the same context.
     */
    public static void setup(Context context) {
        inited = true;
        setupPush(context);
        ShareUtils.placeholder(context);
    }

    /**
     * Forwards to ShareUtils.shareLink, passing the image and the logs map through unchanged.
     */
    public static void shareInvitation(Activity activity, String title, String text, Bitmap bmp, Map<String, String> logs){
        ShareUtils.shareLink(activity, title, text, bmp, logs);
    }

    public static void shareUrl(Activity activity, String title, String text, String url) {
        ShareUtils.showShareDialog(activity, title, text, url);
    }
}
