package com.github.kevinsawicki.wishlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;

public class ViewHolder {
  public static final NumberFormat INTEGER_FORMAT = NumberFormat.getIntegerInstance();
  
  public View rootView;
  
  public View[] views;
  
  public View[] getViewsTag(View view) {
    return (View[])view.getTag();
  }
  
  public ImageView getImage(int id) {
    return (ImageView)this.views[id];
  }
  
  /**
   * Views are stored by their position in ids, so getters take an index into ids, not a resource
   * id; ids not found give null entries.
   */
  public View bindViews(View view, int[] ids) {
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++)
      views[i] = view.findViewById(ids[i]); 
    // Cache the found child views on the root view for later reuse
    view.setTag(views);
    this.rootView = view;
    this.views = views;
    return view;
  }
  
  public void restoreFromTag(View view) {
    this.rootView = view;
    // The tag must be the array set by bindViews, or the cast fails.
    this.views = getViewsTag(view);
  }
  
  public View setVisible(int id, boolean visible) {
    return ViewUtils.setVisibility(getViewAt(id), visible);
  }
  
  public TextView setTextRes(int id, int resId) {
    TextView textView = getTextView(id);
    textView.setText(resId);
    return textView;
  }
  
  public TextView setText(int id, CharSequence text) {
    TextView textView = getTextView(id);
    textView.setText(text);
    return textView;
  }
  
  public TextView getTextView(int id) {
    return (TextView)this.views[id];
  }
  
  public View getViewAt(int id) {
    return this.views[id];
  }
}
