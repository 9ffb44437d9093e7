package com.intuit.payroll.di;

import android.content.Context;
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayrollProvidesModule_ProvidePayrollLocalPreferencesFactory implements Factory<IPayrollLocalPreferences> {
  private final PayrollProvidesModule module;

  private final Provider<Context> contextProvider;

  public PayrollProvidesModule_ProvidePayrollLocalPreferencesFactory(PayrollProvidesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IPayrollLocalPreferences get() {
    return providePayrollLocalPreferences(module, contextProvider.get());
  }

  public static PayrollProvidesModule_ProvidePayrollLocalPreferencesFactory create(PayrollProvidesModule module, Provider<Context> contextProvider) {
    return new PayrollProvidesModule_ProvidePayrollLocalPreferencesFactory(module, contextProvider);
  }

  public static IPayrollLocalPreferences providePayrollLocalPreferences(PayrollProvidesModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePayrollLocalPreferences(context));
  }
}
