// Plain stand-in for the Facebook SDK (not served beside AndroidX): no Facebook service is reached,
// a login never succeeds and nothing is shared; the share dialog only says so.
package com.facebook.share.widget;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        // Only shows a toast; the Facebook SDK opens its share dialog for the content.
        Toast.makeText(activity, "Facebook is not available", Toast.LENGTH_SHORT).show();
    }
}
