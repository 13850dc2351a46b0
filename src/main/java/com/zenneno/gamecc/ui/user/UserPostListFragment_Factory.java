/*
 * Provides UserPostListFragment instances. getInstance returns one shared factory, created on
 * first use by the holder class, while get and newInstance build a new fragment on each call.
 */
package com.zenneno.gamecc.ui.user;

import javax.inject.Provider;

public final class UserPostListFragment_Factory implements Provider<UserPostListFragment> {
  public static UserPostListFragment_Factory getInstance() {
    return InstanceHolder.instance;
  }

  public static UserPostListFragment newInstance() {
    return new UserPostListFragment();
  }

  @Override
  public UserPostListFragment get() {
    return newInstance();
  }

  private static abstract class InstanceHolder {
    private static final UserPostListFragment_Factory instance = new UserPostListFragment_Factory();
  }
}
