/*
 * Supplies PaycheckGetDeductionNameUseCase, a use case with no dependencies.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckGetDeductionNameUseCase_Factory
    implements Factory<PaycheckGetDeductionNameUseCase> {
  @Override
  public PaycheckGetDeductionNameUseCase get() {
    // Creates a new PaycheckGetDeductionNameUseCase on every call. Nothing here caches it, so any
    // sharing must come from the binding that uses this factory.
    return newInstance();
  }

  public static PaycheckGetDeductionNameUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckGetDeductionNameUseCase newInstance() {
    return new PaycheckGetDeductionNameUseCase();
  }

  private static final class InstanceHolder {
    private static final PaycheckGetDeductionNameUseCase_Factory INSTANCE = new PaycheckGetDeductionNameUseCase_Factory();
  }
}
