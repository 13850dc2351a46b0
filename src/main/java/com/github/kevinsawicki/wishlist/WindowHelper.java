/*
 * Wraps either a view or a window in a private delegate picked by the constructor, and an activity
 * is wrapped through its window. The delegate interface declares no methods, so each delegate only
 * holds its reference.
 */
package com.github.kevinsawicki.wishlist;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class WindowHelper {
  private static class ViewDelegate implements Delegate {
    private final View view;
    
    ViewDelegate(View view) {
      this.view = view;
    }
  }
  
  private static class WindowDelegate implements Delegate {
    private final Window window;
    
    WindowDelegate(Window window) {
      this.window = window;
    }
  }
  
  private interface Delegate {}
  
  private final Delegate delegate;
  
  public WindowHelper(View view) {
    this.delegate = new ViewDelegate(view);
  }
  
  public WindowHelper(Window window) {
    this.delegate = new WindowDelegate(window);
  }
  
  public WindowHelper(Activity activity) {
    this(activity.getWindow());
  }
}
