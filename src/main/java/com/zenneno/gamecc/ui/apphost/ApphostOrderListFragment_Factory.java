/*
 * Provider for ApphostOrderListFragment: a single shared factory whose get call returns a new
 * fragment each time.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostOrderListFragment_Factory implements Provider {
  private static final ApphostOrderListFragment_Factory INSTANCE = new ApphostOrderListFragment_Factory();

  @Override
  public ApphostOrderListFragment get() {
    return newInstance();
  }

  public static ApphostOrderListFragment_Factory getInstance() {
    return INSTANCE;
  }

  public static ApphostOrderListFragment newInstance() {
    return new ApphostOrderListFragment();
  }
}
