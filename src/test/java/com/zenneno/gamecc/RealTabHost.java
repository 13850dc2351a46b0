package com.zenneno.gamecc;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's own TabHost shadow looks the tab widget up in the activity, which fails while a
 * fragment builds its tab host before the view is attached (MainTabFragment); this one lets TabHost
 * find its own tabs, as on a device. Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowTabHost {
  @RealObject TabHost realTabHost;

  @Implementation
  @Override
  protected TabWidget getTabWidget() {
    return realTabHost.findViewById(android.R.id.tabs);
  }
}
