/*
 * Caches a row's child views: bindViews looks up each id and stores the array both in its fields
 * and as the root view's tag, and restoreFromTag reloads the fields from a recycled view's tag.
 * Index arguments to the getters and setters are positions in that array, and entries are cast, so
 * a wrong index or view class fails at run time.
 */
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
  
  public ImageView getImage(int index) {
    return (ImageView)this.views[index];
  }
  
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
    this.views = getViewsTag(view);
  }
  
  public View setVisible(int index, boolean visible) {
    return ViewUtils.setVisibility(getViewAt(index), visible);
  }
  
  public TextView setTextRes(int index, int resId) {
    TextView textView = getTextView(index);
    textView.setText(resId);
    return textView;
  }
  
  public TextView setText(int index, CharSequence text) {
    TextView textView = getTextView(index);
    textView.setText(text);
    return textView;
  }
  
  public TextView getTextView(int index) {
    return (TextView)this.views[index];
  }
  
  public View getViewAt(int index) {
    return this.views[index];
  }
}
