/*
 * Gives adapter subclasses index-based access to a row's child views by forwarding every helper to
 * a single ViewHolder.
 */
package com.github.kevinsawicki.wishlist;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewHolderAdapter extends BaseAdapter {
  /**
   * Only one holder exists, so helpers act on whichever view findViews or restoreViews touched
   * last, and each row must be bound before the next one is prepared.
   */
  protected final ViewHolder holder = new ViewHolder();
  
  protected ImageView getImageView(int index) {
    return this.holder.getImage(index);
  }
  
  /**
   * The ids fix the order of cached views, and later index arguments are positions in that order.
   */
  protected View findViews(View view, int[] ids) {
    return this.holder.bindViews(view, ids);
  }
  
  /**
   * Needs a view that has already been through findViews, since it reads the view array from the
   * tag.
   */
  protected void restoreViews(View view) {
    this.holder.restoreFromTag(view);
  }
  
  protected View setVisible(int index, boolean visible) {
    return this.holder.setVisible(index, visible);
  }
  
  protected TextView setTextRes(int index, int resId) {
    return this.holder.setTextRes(index, resId);
  }
  
  protected TextView setText(int index, CharSequence text) {
    return this.holder.setText(index, text);
  }
  
  protected TextView getTextView(int index) {
    return this.holder.getTextView(index);
  }
  
  protected View getViewAt(int index) {
    return this.holder.getViewAt(index);
  }
}
