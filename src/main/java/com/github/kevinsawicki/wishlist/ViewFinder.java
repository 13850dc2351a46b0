package com.github.kevinsawicki.wishlist;

import android.app.Activity;
import android.view.View;

/**
 * Finds views by id under a root: a view, or an activity's window.
 */
public class ViewFinder {
  private final View view;

  private final Activity activity;

  public ViewFinder(View view) {
    this.view = view;
    this.activity = null;
  }

  public ViewFinder(Activity activity) {
    this.view = null;
    this.activity = activity;
  }

  /**
   * The view with the given id, cast to the type the caller expects; null when there is none.
   */
  @SuppressWarnings("unchecked")
  public <V extends View> V find(int id) {
    return (V) (view != null ? view.findViewById(id) : activity.findViewById(id));
  }
}
