/*
 * Backs a list whose items each carry a view type and data, inflating and binding a different
 * layout per type. The constructor asks the subclass once for each type's layout id and child view
 * ids, so those overrides run before subclass fields are initialized, and view types must lie in 0
 * to getViewTypeCount() minus one. getView inflates only when no recycled view is passed,
 * prepareView caches child views on the view's tag, and bindItem restores them into the shared
 * holder before onBindItem runs.
 */
package com.github.kevinsawicki.wishlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MultiTypeAdapter extends ViewHolderAdapter {
  private final List<Item> items = new ArrayList<>();
  
  private final int[] layoutIds;
  
  private final LayoutInflater inflater;
  
  private final int[][] viewIds;
  
  public MultiTypeAdapter(LayoutInflater inflater) {
    // A null id array from getViewIds becomes this empty array, so prepareView never looks up a
    // null list.
    int[] noViewIds = new int[0];
    this.inflater = inflater;
    int viewTypes = getViewTypeCount();
    this.viewIds = new int[viewTypes][];
    this.layoutIds = new int[viewTypes];
    for (int i = 0; i < viewTypes; i++) {
      int[] viewIds = getViewIds(i);
      if (viewIds == null)
        viewIds = noViewIds; 
      this.viewIds[i] = viewIds;
      this.layoutIds[i] = getLayoutId(i);
    } 
  }
  
  public int getCount() {
    return this.items.size();
  }
  
  public Object getItem(int position) {
    return this.items.get(position).data;
  }
  
  public long getItemId(int position) {
    // Uses the data's hashCode, so equal data share an id and null data throws
    // NullPointerException.
    return this.items.get(position).hashCode();
  }
  
  public int getItemViewType(int position) {
    return this.items.get(position).viewType;
  }
  
  public View getView(int position, View view, ViewGroup parent) {
    int viewType = getItemViewType(position);
    // Only newly inflated views need their child views looked up
    if (view == null) {
      view = this.inflater.inflate(this.layoutIds[viewType], null);
      view = prepareView(viewType, view);
    } 
    bindItem(position, view, getItem(position), viewType);
    return view;
  }
  
  public MultiTypeAdapter addItem(int viewType, Object data) {
    this.items.add(new Item(viewType, data));
    notifyDataSetChanged();
    return this;
  }
  
  public MultiTypeAdapter addItems(int viewType, Collection items) {
    // Null or empty input returns without notifying; otherwise every element gets this view type
    // and observers are notified once after the loop.
    if (items == null || items.isEmpty())
      return this; 
    for (Object item : items)
      this.items.add(new Item(viewType, item)); 
    notifyDataSetChanged();
    return this;
  }
  
  public MultiTypeAdapter clear() {
    this.items.clear();
    notifyDataSetChanged();
    return this;
  }
  
  protected View prepareView(int viewType, View view) {
    return super.findViews(view, this.viewIds[viewType]);
  }
  
  protected void bindItem(int position, View view, Object data, int viewType) {
    // The holder is shared by all rows, so it must point at this view's cached children before
    // onBindItem uses the index-based helpers.
    restoreViews(view);
    onBindItem(position, data, viewType);
  }
  
  protected abstract int getLayoutId(int viewType);
  
  protected abstract int[] getViewIds(int viewType);
  
  protected abstract void onBindItem(int position, Object data, int viewType);
  
  private static class Item {
    public final int viewType;
    
    public final Object data;
    
    public int hashCode() {
      return this.data.hashCode();
    }
    
    private Item(int viewType, Object data) {
      this.viewType = viewType;
      this.data = data;
    }
  }
}
