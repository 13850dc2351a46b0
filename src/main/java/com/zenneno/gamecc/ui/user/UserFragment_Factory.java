/*
 * A Provider for the injection graph. It holds no state, so one shared factory is enough, and each
 * get builds a fresh fragment with the no-argument constructor.
 */
package com.zenneno.gamecc.ui.user;

import javax.inject.Provider;

/**
 * Provider that returns a new UserFragment (another user's page) on each get(). The single factory
 * instance is created lazily by the holder.
 */
public final class UserFragment_Factory implements Provider<UserFragment> {
  public static UserFragment_Factory getInstance() {
    return InstanceHolder.instance;
  }

  public static UserFragment newInstance() {
    return new UserFragment();
  }

  @Override
  public UserFragment get() {
    return newInstance();
  }

  /**
   * The JVM creates the instance when InstanceHolder is first loaded, which makes creation lazy
   * and thread-safe.
   */
  private static abstract class InstanceHolder {
    private static final UserFragment_Factory instance = new UserFragment_Factory();
  }
}
