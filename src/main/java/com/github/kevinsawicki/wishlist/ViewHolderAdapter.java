package com.github.kevinsawicki.wishlist;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewHolderAdapter extends BaseAdapter {
  /**
   * One holder serves every row; each setter acts on whichever view was last bound or restored.
   */
  protected final ViewHolder holder = new ViewHolder();
  
  protected ImageView getImageView(int id) {
    return this.holder.getImage(id);
  }
  
  /**
   * The ids fix the order of cached views, and later id arguments are positions in that order.
   */
  protected View findViews(View view, int[] ids) {
    return this.holder.bindViews(view, ids);
  }
  
  protected void restoreViews(View view) {
    this.holder.restoreFromTag(view);
  }
  
  protected View setVisible(int id, boolean visible) {
    return this.holder.setVisible(id, visible);
  }
  
  protected TextView setTextRes(int id, int resId) {
    return this.holder.setTextRes(id, resId);
  }
  
  protected TextView setText(int id, CharSequence text) {
    return this.holder.setText(id, text);
  }
  
  protected TextView getTextView(int id) {
    return this.holder.getTextView(id);
  }
  
  protected View getViewAt(int id) {
    return this.holder.getViewAt(id);
  }
}
