/*
 * Provides UserMeMessageFragment instances. getInstance returns one shared factory, created on
 * first use by the holder class, while get and newInstance build a new fragment on each call.
 */
package com.zenneno.gamecc.ui.user;

import javax.inject.Provider;

public final class UserMeMessageFragment_Factory implements Provider<UserMeMessageFragment> {
  public static UserMeMessageFragment_Factory getInstance() {
    return InstanceHolder.instance;
  }

  public static UserMeMessageFragment newInstance() {
    return new UserMeMessageFragment();
  }

  @Override
  public UserMeMessageFragment get() {
    return newInstance();
  }

  private static abstract class InstanceHolder {
    private static final UserMeMessageFragment_Factory instance = new UserMeMessageFragment_Factory();
  }
}
