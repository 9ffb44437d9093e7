package com.intuit.payroll.di;

import com.intuit.payroll.data.repository.dataSources.local.IPayrollLocalCache;
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences;
import com.intuit.payroll.domain.IGetWorkerDataUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayrollProvidesModule_ProvidePayrollLocalCacheFactory implements Factory<IPayrollLocalCache> {
  private final PayrollProvidesModule module;

  private final Provider<IPayrollLocalPreferences> payrollLocalPreferencesProvider;

  private final Provider<IGetWorkerDataUseCases> getWorkerUseCaseProvider;

  public PayrollProvidesModule_ProvidePayrollLocalCacheFactory(PayrollProvidesModule module, Provider<IPayrollLocalPreferences> payrollLocalPreferencesProvider, Provider<IGetWorkerDataUseCases> getWorkerUseCaseProvider) {
    this.module = module;
    this.payrollLocalPreferencesProvider = payrollLocalPreferencesProvider;
    this.getWorkerUseCaseProvider = getWorkerUseCaseProvider;
  }

  @Override
  public IPayrollLocalCache get() {
    return providePayrollLocalCache(module, payrollLocalPreferencesProvider.get(), getWorkerUseCaseProvider.get());
  }

  public static PayrollProvidesModule_ProvidePayrollLocalCacheFactory create(PayrollProvidesModule module, Provider<IPayrollLocalPreferences> payrollLocalPreferencesProvider, Provider<IGetWorkerDataUseCases> getWorkerUseCaseProvider) {
    return new PayrollProvidesModule_ProvidePayrollLocalCacheFactory(module, payrollLocalPreferencesProvider, getWorkerUseCaseProvider);
  }

  public static IPayrollLocalCache providePayrollLocalCache(PayrollProvidesModule instance, IPayrollLocalPreferences payrollLocalPreferences, IGetWorkerDataUseCases getWorkerUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.providePayrollLocalCache(payrollLocalPreferences, getWorkerUseCase));
  }
}
