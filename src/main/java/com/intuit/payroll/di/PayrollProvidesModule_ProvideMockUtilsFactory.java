package com.intuit.payroll.di;

import com.intuit.payroll.utils.PayrollMockUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayrollProvidesModule_ProvideMockUtilsFactory implements Factory<PayrollMockUtils> {
  private final PayrollProvidesModule module;

  public PayrollProvidesModule_ProvideMockUtilsFactory(PayrollProvidesModule module) {
    this.module = module;
  }

  @Override
  public PayrollMockUtils get() {
    return provideMockUtils(module);
  }

  public static PayrollProvidesModule_ProvideMockUtilsFactory create(PayrollProvidesModule module) {
    return new PayrollProvidesModule_ProvideMockUtilsFactory(module);
  }

  public static PayrollMockUtils provideMockUtils(PayrollProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMockUtils());
  }
}
