/*
 * Provider for ApphostOrderFragment: a single shared factory whose get call returns a new fragment
 * each time.
 */
package com.zenneno.gamecc.ui.apphost;

import javax.inject.Provider;

public final class ApphostOrderFragment_Factory implements Provider {
  private static final ApphostOrderFragment_Factory INSTANCE = new ApphostOrderFragment_Factory();

  @Override
  public ApphostOrderFragment get() {
    return newInstance();
  }

  public static ApphostOrderFragment_Factory getInstance() {
    return INSTANCE;
  }

  public static ApphostOrderFragment newInstance() {
    return new ApphostOrderFragment();
  }
}
