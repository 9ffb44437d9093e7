package com.intuit.payroll.di;

import com.intuit.payroll.PayrollManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayrollProvidesModule_ProvidePayrollManagerFactory implements Factory<PayrollManager> {
  private final PayrollProvidesModule module;

  public PayrollProvidesModule_ProvidePayrollManagerFactory(PayrollProvidesModule module) {
    this.module = module;
  }

  @Override
  public PayrollManager get() {
    return providePayrollManager(module);
  }

  public static PayrollProvidesModule_ProvidePayrollManagerFactory create(PayrollProvidesModule module) {
    return new PayrollProvidesModule_ProvidePayrollManagerFactory(module);
  }

  public static PayrollManager providePayrollManager(PayrollProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePayrollManager());
  }
}
