/*
 * Feeds IdentityLocalCache into the dependency graph from the module's provideIdentityLocalCache
 * method. The factory stores only the module, and every get invokes that method again, so whether
 * one cache is shared is decided by the module, not here. A null return throws a
 * NullPointerException.
 */
package com.intuit.workforcecommons.di;

import com.intuit.workforcecommons.identity.data.local.IdentityLocalCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonProvidesModule_ProvideIdentityLocalCacheFactory implements Factory<IdentityLocalCache> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideIdentityLocalCacheFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public IdentityLocalCache get() {
    return provideIdentityLocalCache(module);
  }

  public static CommonProvidesModule_ProvideIdentityLocalCacheFactory create(
      CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideIdentityLocalCacheFactory(module);
  }

  public static IdentityLocalCache provideIdentityLocalCache(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideIdentityLocalCache());
  }
}
