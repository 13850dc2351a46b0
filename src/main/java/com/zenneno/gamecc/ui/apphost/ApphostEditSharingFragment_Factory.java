/*
 * A javax.inject Provider that builds a new ApphostEditSharingFragment on every get(). The shared
 * factory instance lives in a holder class, so it is only created on the first getInstance call.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostEditSharingFragment_Factory implements Provider<ApphostEditSharingFragment> {
  public static ApphostEditSharingFragment_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostEditSharingFragment newFragment() {
    return new ApphostEditSharingFragment();
  }

  @Override
  public ApphostEditSharingFragment get() {
    return newFragment();
  }

  private abstract static class InstanceHolder {
    private static final ApphostEditSharingFragment_Factory INSTANCE = new ApphostEditSharingFragment_Factory();
  }
}
