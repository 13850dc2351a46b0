/*
 * Shows a short toast from any thread, skipping a null activity and null or empty text.
 */
package com.github.kevinsawicki.wishlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class ToastUtils2 {
  private static void showToast(Activity activity, String string, int duration) {
    if (activity == null)
      return; 
    if (TextUtils.isEmpty(string))
      return; 
    // The toast is built with the application context rather than the activity itself.
    final Context context = activity.getApplication();
    // Posting to the UI thread lets callers on background threads use this.
    activity.runOnUiThread(new Runnable() {
          public void run() {
            Toast.makeText(context, string, duration).show();
          }
        });
  }
  
  public static void showMessage(Activity activity, String string) {
    showToast(activity, string, Toast.LENGTH_SHORT);
  }
}
