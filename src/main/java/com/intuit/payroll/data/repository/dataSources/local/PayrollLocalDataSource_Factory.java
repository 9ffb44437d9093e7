/*
 * Builds a new PayrollLocalDataSource for Dagger on each get() call, passing it whatever the
 * IPayrollLocalCache provider returns at that moment; create() just stores the provider for later.
 */
package com.intuit.payroll.data.repository.dataSources.local;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollLocalDataSource_Factory implements Factory<PayrollLocalDataSource> {
  private final Provider<IPayrollLocalCache> localCacheProvider;

  public PayrollLocalDataSource_Factory(Provider<IPayrollLocalCache> localCacheProvider) {
    this.localCacheProvider = localCacheProvider;
  }

  @Override
  public PayrollLocalDataSource get() {
    // The provider is asked on every call, so whether two data sources share one cache depends on
    // how that provider is bound.
    return newInstance(localCacheProvider.get());
  }

  public static PayrollLocalDataSource_Factory create(
      Provider<IPayrollLocalCache> localCacheProvider) {
    return new PayrollLocalDataSource_Factory(localCacheProvider);
  }

  public static PayrollLocalDataSource newInstance(IPayrollLocalCache localCache) {
    return new PayrollLocalDataSource(localCache);
  }
}
