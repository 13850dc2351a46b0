/*
 * Shows toast messages for an activity from text, a string resource or a throwable's message. The
 * resource and throwable overloads return silently on a null host, then resolve the text and pass
 * it to the text overload.
 */
package com.zenneno.gamecc.util;

import android.app.Activity;
import android.text.TextUtils;

import com.github.kevinsawicki.wishlist.ToastUtils2;

public class ToastUtils{

    public static void show(Activity host, String msg) {
        ToastUtils2.showMessage(host, msg);
    }

    public static void show(Activity host, int resId) {
        if (null == host) {
            return;
        }

        show(host, host.getString(resId));
    }

    public static void show(Activity host, Throwable t, int defaultMessageId) {
        if (null == host) {
            return;
        }

        String cause = t.getMessage();
        // defaultMessageId is a string resource id, used when the throwable carries no message.
        cause = TextUtils.isEmpty(cause) ? host.getString(defaultMessageId) : cause;

        show(host, cause);
    }
}
