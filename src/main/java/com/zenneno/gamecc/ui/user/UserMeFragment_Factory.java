/*
 * Provides UserMeFragment instances. getInstance returns one shared factory, created on first use
 * by the holder class, while get and newInstance build a new fragment on each call.
 */
package com.zenneno.gamecc.ui.user;

import javax.inject.Provider;

public final class UserMeFragment_Factory implements Provider<UserMeFragment> {
  public static UserMeFragment_Factory getInstance() {
    return InstanceHolder.instance;
  }

  public static UserMeFragment newInstance() {
    return new UserMeFragment();
  }

  @Override
  public UserMeFragment get() {
    return newInstance();
  }

  private static abstract class InstanceHolder {
    private static final UserMeFragment_Factory instance = new UserMeFragment_Factory();
  }
}
