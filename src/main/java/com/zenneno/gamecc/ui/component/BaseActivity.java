/*
 * Shared base for the app's screens, built on the Dagger action bar activity. Regaining window
 * focus schedules a clipboard scan that can lead, through a dialog, to ApphostActivity, the same
 * target that the invited branch of handleUri uses. handleUri, openIntentUri and openBrowser turn
 * links into activity starts and swallow the failures they expect. downloadApk keeps one lazily
 * built FileDownloader for all instances. replaceFragment and popBackStackIfPossible work on the
 * support fragment manager, and replaceFragment needs a content_frame view in the layout.
 */
package com.zenneno.gamecc.ui.component;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.kevinsawicki.wishlist.ViewFinder;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.FileDownloader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.dagger.DaggerActionBarActivity;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.main.SearchResultActivity;
import com.zenneno.gamecc.util.StrUtils;
import com.zenneno.gamecc.util.SystemUtils;
import com.zenneno.gamecc.utils.ShareUtils;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for app screens. It reports pause and resume to UmengApi, checks the clipboard for
 * invitation links when focus returns, and routes "zenneno.gamecc" links. Permission results go to
 * EasyPermissions; both callbacks are empty here so subclasses can override them.
 */
public class BaseActivity extends DaggerActionBarActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Static, so one downloader is shared by every BaseActivity instance and outlives each screen;
     * downloadApk builds it from the application context rather than from the activity.
     */
    static FileDownloader downloader;
    /**
     * Created in onCreate, so subclasses may use it only after calling super.onCreate.
     */
    protected ViewFinder viewFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.viewFinder = new ViewFinder(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengApi.onPause(this);
        // Closes the soft keyboard whenever a screen leaves the foreground.
        SystemUtils.hideSoftInput(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengApi.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, such as returning from another app or closing a dialog, but
        // only once UmengApi reports that it is initialised.
        if (hasFocus && UmengApi.inited) {
            checkClipboard();
        }
    }

    /**
     * After 200 ms, scans the first clipboard item for a links.example link that has a numeric
     * host_id parameter and offers to open that invitation. Any exception from the scan is printed
     * and dropped.
     */
    private void checkClipboard() {
        Log.v("BaseActivity", "checkClipboard");
        // The Handler is bound to the calling thread's looper, which is the main thread here, so
        // the scan and any dialog it builds run on the UI thread 200 ms after focus returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        return;
                    }
                    ClipData clipData = cm.getPrimaryClip();
                    // Empty clips are skipped, and so are clips that ShareUtils.isInvitationClip
                    // accepts.
                    if (clipData == null || clipData.getItemCount() <= 0 || ShareUtils.isInvitationClip(clipData)) {
                        return;
                    }

                    ClipData.Item item = clipData.getItemAt(0);
                    if (item == null) {
                        return;
                    }

                    // A null item text throws here and ends in the outer catch. Links are tried in
                    // order, and the first one that matches wins.
                    for (String url : StrUtils.extractLinks(item.getText().toString())) {
                        try {
                            Uri uri = Uri.parse(url);
                            if (uri != null && uri.getHost().equalsIgnoreCase("links.example") && uri.getQueryParameter("host_id") != null
                                    && uri.getQueryParameter("host_id").matches("\\d+")) {
                                Log.v("BaseActivity", "found in Clipboard " + url);
                                // Clearing the clipboard before the dialog shows keeps the same
                                // link from prompting again on the next focus gain.
                                cm.setPrimaryClip(ClipData.newPlainText("", ""));
                                AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(BaseActivity.this);
                                builder.setMessage(R.string.message_invitation_in_clipboard)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.action_open_invitation, (dialog, which) -> openInvitation(uri, dialog, which))
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.show();
                                // At most one dialog is shown per scan.
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    // Failures outside the per-link try, such as reading the clipboard, are only
                    // logged.
                    e.printStackTrace();
                }
            }

            // Passes the token along when the link has one. The scan offers only a numeric host_id.
            private void openInvitation(Uri uri, DialogInterface dialog, int which) {
                if (uri.getQueryParameter("token") != null) {
                    startActivity(ApphostActivity.createIntentWithToken(BaseActivity.this, Long.parseLong(uri.getQueryParameter("host_id")), uri.getQueryParameter("token")));
                } else {
                    startActivity(ApphostActivity.createIntent(BaseActivity.this, Long.parseLong(uri.getQueryParameter("host_id"))));
                }
            }
        }, 200);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void downloadApk(String url) {
        // The first call on any screen builds the shared downloader, and later calls reuse it,
        // even from other activities.
        if (downloader == null) {
            downloader = new FileDownloader(getApplicationContext());
        }
        downloader.addDownloadApk(url);
    }

    public void openHelpPage() {
        // The help page is a server path under the base URL from ServerApi, shown in the in-app
        // WebViewActivity.
        startActivity(WebViewActivity.newIntent(this, ServerApi.genGameCCUrl("/apphost/service/")));
    }

    protected Serializable getIntentSerializable(String name) {
        // Returns null when the extra is absent, so callers must check the result.
        return getIntent().getSerializableExtra(name);
    }

    /**
     * Handles links whose scheme starts with "zenneno.gamecc" and picks an action by host prefix.
     * Returns false only when the scheme or host is missing or the scheme differs. A matching
     * scheme returns true even if no host prefix matches.
     */
    public boolean handleUri(Uri uri) {
        if (uri == null || uri.getHost() == null || uri.getScheme() == null) {
            return false;
        }
        if (!uri.getScheme().startsWith("zenneno.gamecc")) {
            return false;
        }

        if (uri.getHost().startsWith("login")) {
            LoginActivity.startLoginActivity(this);
        } else if (uri.getHost().startsWith("help")) {
            openHelpPage();
        } else if (uri.getHost().startsWith("search")) {
            startActivity(SearchResultActivity.createSearchIntent(this, uri.getQuery()));
        } else if (uri.getHost().startsWith("invited")) {
            // A link without a numeric host_id opens nothing.
            try {
                if (uri.getQueryParameter("token") != null) {
                    // Long.valueOf on a null host_id also throws NumberFormatException, so a
                    // missing host_id lands in the same catch as a non-numeric one.
                    startActivity(ApphostActivity.createIntentWithToken(this, Long.valueOf(uri.getQueryParameter("host_id")), uri.getQueryParameter("token")));
                } else {
                    startActivity(ApphostActivity.createIntent(this, Long.valueOf(uri.getQueryParameter("host_id"))));
                }
            } catch (NumberFormatException e) {
            }
        } else if (uri.getHost().startsWith("qq")) {
            // The ak value is appended to a fixed, already percent-encoded URL under the
            // mqqopensdkapi scheme. If nothing handles that scheme, the exception from
            // startActivity is swallowed.
            String ak = uri.getQueryParameter("ak");
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + ak));
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (uri.getHost().startsWith("miniproc")) {
            // canShareTo receives the username parameter and the raw query. A false result only
            // shows a notice whose single button closes it.
            boolean success = ShareUtils.canShareTo(this, uri.getQueryParameter("username"), uri.getQuery());
            if (!success) {
                AlertDialog.Builder builder = LightAlertDialog.Builder.obtain(this);
                builder.setMessage("无法打开微信小程序，请安装最新版微信")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }
        }
        // Reached for every zenneno.gamecc link, including links that no branch handled and links
        // whose activity start failed.
        return true;
    }

    /**
     * Opens an "intent:" URI as a browsable, implicit intent. The component and selector are
     * cleared and the URI grant flags are removed, so only activities that accept browsable
     * intents can receive it. Malformed URIs, and URIs no app can open, are ignored.
     */
    public void openIntentUri(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
        }
    }

    public void openBrowser(String url) {
        try {
            // Any app that accepts a browsable ACTION_VIEW for this URL may take it. With none
            // installed, the call does nothing.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    protected boolean popBackStackIfPossible() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the fragment changes after this method has already
        // returned true.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    protected void replaceFragment(Fragment fragment, boolean allowFadingAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only animated replacements go on the back stack. A plain replacement cannot be undone
        // with Back or with popBackStackIfPossible.
        if (allowFadingAnimation) {
            // Named: aapt cannot pin anim ids in type 0x01, which is always attr.
            transaction.setCustomAnimations(R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_back_in,
                    R.anim.fade_out_back);
            transaction.addToBackStack(null);
        }

        // Replaces whatever fragment is in content_frame. commit schedules the change instead of
        // running it at once, and it throws if the activity state has already been saved.
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }
}
