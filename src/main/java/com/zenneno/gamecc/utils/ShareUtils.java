/*
 * Share and social helpers. shareLink turns a base URL and parameters into a full link and offers
 * it through a dialog with three choices: a Facebook share, an email or the clipboard. Clipboard
 * copies carry the label that isInvitationClip looks for, so pasted invitations can be recognized
 * later. Facebook login events go to a result callback, and shareJson answers any pending payment
 * as unpaid.
 */
package com.zenneno.gamecc.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.model.zhifu.Payment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.StrUtils;

import java.util.Map;

import org.json.JSONObject;

public class ShareUtils {

    public interface GenerateLoginCodeResult {
        void onResult(LoginEvent event);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void placeholder(Context activity) {
    }

    public static boolean canShareTo(Context activity, String app, String data) {
        // Always reports false, whatever the arguments.
        return false;
    }

    public static boolean isInvitationClip(ClipData data) {
        if (null==data || null==data.getDescription()) {
            return false;
        }

        // Matches the label the share dialog uses when it copies a link; case is ignored, and a
        // null label becomes the text "null".
        return "GameCCInvitation".equalsIgnoreCase(String.valueOf(data.getDescription().getLabel()));
    }

    public static void handleFacebookLoginEvent(Activity host, LoginEvent event, GenerateLoginCodeResult result) {
        // 4 is the Facebook login type
        if (event.code == 4) {
            Log.v("ShareUtils", "facebook code " + event.token);
            // Only code 4 reaches the callback; other events are dropped without calling it.
            result.onResult(event);
        }
    }

    public static void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    public static void shareLink(Activity activity, String title, String description, Bitmap bmp, Map<String,String> params) {
        // The description serves as the base URL. A '?' after the first character means a query
        // already exists, so "base?r=2" with {a: "1"} becomes "base?r=2&a=1" and "base" becomes
        // "base?a=1".
        String url = description;
        if (url.indexOf("?")>0) {
            url += "&";
        }else {
            url += "?";
        }

        url += StrUtils.urlEncodeUTF8(params, true);

        // Passes an empty description; in a Facebook share the title later becomes the quote.
        showShareDialog(activity, title, "", url);
    }

    public static void shareJson(Context context, JSONObject json) {
        // No WeChat in this build: its pay request answers unpaid at once.
        if (Payment.pendingPayment != null) {
            Payment.pendingPayment.handleWxpayResp(false);
        }
    }

    public static void showShareDialog(final Activity activity,String title,String desc,String link) {
        final String[] items = new String[]{
                activity.getResources().getString(R.string.btn_share_facebook),
                activity.getResources().getString(R.string.btn_share_email),
                "Copy to Clipboard",
        };

        // No item starts selected (-1); tapping one dismisses the dialog and acts on that choice
        // at once.
        LightAlertDialog.Builder.create(activity)
                .setTitle(R.string.title_share_method)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Choices are told apart by label text, so the email branch catches
                        // anything that is neither the Facebook label nor the clipboard label.
                        if (items[which].equalsIgnoreCase(activity.getResources().getString(R.string.btn_share_facebook))) {
                            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(link))
                                    .setQuote(title)
                                    .build();

                            ShareDialog.show(activity, shareContent);
                        }else if (items[which].equalsIgnoreCase("Copy to Clipboard")) {
                            AlertUtils.showAlert(activity, R.string.text_link_copied);
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The copied text is the title and the link joined by a space,
                            // labelled so that isInvitationClip recognizes it.
                            clipboard.setPrimaryClip(ClipData.newPlainText("GameCCInvitation", title + " " + link));
                        }else {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            // No recipients are filled in; the type limits the chooser to apps
                            // that handle mail messages.
                            i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ });
                            i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                            i.putExtra(android.content.Intent.EXTRA_TEXT, link);
                            i.setType("message/rfc822");
                            activity.startActivity(Intent.createChooser(i, activity.getResources().getString(R.string.share_email_chooser)));
                        }
                    }
                })
                .show();
    }
}
