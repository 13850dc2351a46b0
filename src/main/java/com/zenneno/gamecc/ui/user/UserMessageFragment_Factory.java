/*
 * Provides UserMessageFragment instances. getInstance returns one shared factory, created on first
 * use by the holder class, while get and newInstance build a new fragment on each call.
 */
package com.zenneno.gamecc.ui.user;

import javax.inject.Provider;

public final class UserMessageFragment_Factory implements Provider<UserMessageFragment> {
  public static UserMessageFragment_Factory getInstance() {
    return InstanceHolder.instance;
  }

  public static UserMessageFragment newInstance() {
    return new UserMessageFragment();
  }

  @Override
  public UserMessageFragment get() {
    return newInstance();
  }

  private static abstract class InstanceHolder {
    private static final UserMessageFragment_Factory instance = new UserMessageFragment_Factory();
  }
}
