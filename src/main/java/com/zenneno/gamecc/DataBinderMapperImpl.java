/*
 * Turns a layout resource id and an inflated view into the matching data-binding object. The
 * static block numbers eleven layouts 1 to 11 in a lookup table; getDataBinder reads that number,
 * demands a view tag, and builds the binding only when the tag equals the string expected for that
 * layout, throwing otherwise. Layout ids missing from the table yield null, and the view-array
 * overload never builds a binding. collectDependencies adds the data-binding library's own
 * base-adapter mapper.
 */
package com.zenneno.gamecc;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.databinding.ActivityDiagnosticBindingImpl;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBindingImpl;
import com.zenneno.gamecc.databinding.ActivityMainBindingImpl;
import com.zenneno.gamecc.databinding.ActivityWebViewBindingImpl;
import com.zenneno.gamecc.databinding.ApphostAppViewBindingImpl;
import com.zenneno.gamecc.databinding.ApphostMainViewBindingImpl;
import com.zenneno.gamecc.databinding.FragmentWebViewBindingImpl;
import com.zenneno.gamecc.databinding.LoginGlobalMainViewBindingImpl;
import com.zenneno.gamecc.databinding.LoginMainViewBindingImpl;
import com.zenneno.gamecc.databinding.LoginRegisterViewBindingImpl;
import com.zenneno.gamecc.databinding.UserMainViewBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values the local numbers 1 to 11 set in the static block; the
   * capacity matches those eleven entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so only layouts in the table pass the
    // positive check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      // The tag tells which layout the view came from, so a known layout without one is an error.
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
      switch (localizedLayoutId) {
        // Not reached for any value the static block stores, since all of them are 1 to 11.
        default:
          return null;
        case 1:
          // For example, a view with lookup value 3 and tag "layout/activity_main_0" yields
          // ActivityMainBindingImpl; any other tag throws with the received tag in the message.
          if ("layout/activity_diagnostic_0".equals(tag))
            return new ActivityDiagnosticBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_diagnostic is invalid. Received: " + tag);
        case 2:
          if ("layout/activity_fragment_host_0".equals(tag))
            return new ActivityFragmentHostBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_fragment_host is invalid. Received: " + tag);
        case 3:
          if ("layout/activity_main_0".equals(tag))
            return new ActivityMainBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        case 4:
          if ("layout/activity_web_view_0".equals(tag))
            return new ActivityWebViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        case 5:
          if ("layout/apphost_app_view_0".equals(tag))
            return new ApphostAppViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for apphost_app_view is invalid. Received: " + tag);
        case 6:
          if ("layout/apphost_main_view_0".equals(tag))
            return new ApphostMainViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for apphost_main_view is invalid. Received: " + tag);
        case 7:
          if ("layout/fragment_web_view_0".equals(tag))
            return new FragmentWebViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
        case 8:
          if ("layout/login_global_main_view_0".equals(tag))
            return new LoginGlobalMainViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for login_global_main_view is invalid. Received: " + tag);
        case 9:
          if ("layout/login_main_view_0".equals(tag))
            return new LoginMainViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for login_main_view is invalid. Received: " + tag);
        case 10:
          if ("layout/login_register_view_0".equals(tag))
            return new LoginRegisterViewBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for login_register_view is invalid. Received: " + tag);
        case 11:
          // Leaves the switch so the user_main_view check after it runs; every other case returns
          // or throws.
          break;
      } 
      if ("layout/user_main_view_0".equals(tag))
        return new UserMainViewBindingImpl(component, view); 
      throw new IllegalArgumentException("The tag for user_main_view is invalid. Received: " + tag);
    } 
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup.
    if (views == null || views.length == 0)
      return null; 
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only the first view's tag is checked; a null tag on a known layout throws, and every other
      // path ends in null.
      Object tag = views[0].getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
    } 
    return null;
  }
  
  static {
    // These numbers are the case labels in getDataBinder, so adding a layout needs both a new
    // entry here and a new case there.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_diagnostic, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fragment_host, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apphost_app_view, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apphost_main_view, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web_view, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_global_main_view, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_main_view, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_register_view, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_main_view, 11);
  }
}
