package com.github.kevinsawicki.wishlist;

import android.view.View;

/**
 * Helpers for showing and hiding views.
 */
public class ViewUtils {

  /**
   * Shows the view when visible is true, else removes it from the layout (GONE).
   */
  public static View setVisibility(View view, boolean visible) {
    if (view != null)
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    return view;
  }

  /**
   * Removes the view from the layout (GONE) when gone is true, else shows it.
   */
  public static View setGone(View view, boolean gone) {
    return setVisibility(view, !gone);
  }
}
