/*
 * A javax.inject Provider that returns a fresh ApphostFollowerListFragment on each get(). The
 * single factory instance is created lazily inside a holder class on the first getInstance call.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostFollowerListFragment_Factory implements Provider<ApphostFollowerListFragment> {
  public static ApphostFollowerListFragment_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostFollowerListFragment newFragment() {
    return new ApphostFollowerListFragment();
  }

  @Override
  public ApphostFollowerListFragment get() {
    return newFragment();
  }

  private abstract static class InstanceHolder {
    private static final ApphostFollowerListFragment_Factory INSTANCE = new ApphostFollowerListFragment_Factory();
  }
}
