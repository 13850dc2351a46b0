/*
 * Registers shadows for TabHost and TabSpec that add nothing of their own, so only the handling
 * TabHost inherits from ShadowViewGroup applies.
 */
package com.zenneno.gamecc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs to itself and looks the tab widget up in the
 * activity, which fails while a fragment builds its tab host before the view is attached
 * (MainTabFragment); this one and RealTabSpec leave TabHost to its own code, as on a device. Named
 * in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {
  }
}
