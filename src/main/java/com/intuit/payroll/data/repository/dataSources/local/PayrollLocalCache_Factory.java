/*
 * Builds PayrollLocalCache instances for Dagger from a local-preferences provider and a
 * worker-data use-case provider. Each get() pulls one value from each provider and hands both to
 * newInstance, which invokes the constructor, so repeated calls produce separate cache objects.
 * create() only stores the providers; nothing is requested from them until get() runs.
 */
package com.intuit.payroll.data.repository.dataSources.local;

import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences;
import com.intuit.payroll.domain.IGetWorkerDataUseCases;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayrollLocalCache_Factory implements Factory<PayrollLocalCache> {
  private final Provider<IPayrollLocalPreferences> localPreferencesProvider;

  private final Provider<IGetWorkerDataUseCases> getWorkerDataUseCaseProvider;

  public PayrollLocalCache_Factory(Provider<IPayrollLocalPreferences> localPreferencesProvider,
      Provider<IGetWorkerDataUseCases> getWorkerDataUseCaseProvider) {
    this.localPreferencesProvider = localPreferencesProvider;
    this.getWorkerDataUseCaseProvider = getWorkerDataUseCaseProvider;
  }

  @Override
  public PayrollLocalCache get() {
    return newInstance(localPreferencesProvider.get(), getWorkerDataUseCaseProvider.get());
  }

  public static PayrollLocalCache_Factory create(
      Provider<IPayrollLocalPreferences> localPreferencesProvider,
      Provider<IGetWorkerDataUseCases> getWorkerDataUseCaseProvider) {
    return new PayrollLocalCache_Factory(localPreferencesProvider, getWorkerDataUseCaseProvider);
  }

  /**
   * Static, so code already holding both dependencies can build the cache without going through a
   * Provider.
   */
  public static PayrollLocalCache newInstance(IPayrollLocalPreferences localPreferences,
      IGetWorkerDataUseCases getWorkerDataUseCase) {
    return new PayrollLocalCache(localPreferences, getWorkerDataUseCase);
  }
}
