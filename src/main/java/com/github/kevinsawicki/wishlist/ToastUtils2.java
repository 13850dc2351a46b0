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
    // The toast uses the application context and runs on the UI thread, so callers may be on any
    // thread.
    final Context context = activity.getApplication();
    final String text = string;
    final int durationLength = duration;
    activity.runOnUiThread(new Runnable() {
          public void run() {
            Toast.makeText(context, text, durationLength).show();
          }
        });
  }
  
  public static void showMessage(Activity activity, String string) {
    // Duration 0 is Toast.LENGTH_SHORT.
    showToast(activity, string, 0);
  }
}
