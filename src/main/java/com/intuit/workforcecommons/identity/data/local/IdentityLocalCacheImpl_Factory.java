/*
 * Dagger factory for IdentityLocalCacheImpl, which takes no dependencies; each get builds a new
 * cache.
 */
package com.intuit.workforcecommons.identity.data.local;

import dagger.internal.Factory;

public final class IdentityLocalCacheImpl_Factory implements Factory<IdentityLocalCacheImpl> {
  @Override
  public IdentityLocalCacheImpl get() {
    return newInstance();
  }

  public static IdentityLocalCacheImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IdentityLocalCacheImpl newInstance() {
    return new IdentityLocalCacheImpl();
  }

  /**
   * JVM class initialization creates INSTANCE once, on the first create call, without explicit
   * locking.
   */
  private static final class InstanceHolder {
    private static final IdentityLocalCacheImpl_Factory INSTANCE = new IdentityLocalCacheImpl_Factory();
  }
}
