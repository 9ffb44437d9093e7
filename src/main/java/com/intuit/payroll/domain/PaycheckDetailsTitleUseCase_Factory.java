/*
 * Supplies PaycheckDetailsTitleUseCase, which takes no dependencies.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckDetailsTitleUseCase_Factory
    implements Factory<PaycheckDetailsTitleUseCase> {
  @Override
  public PaycheckDetailsTitleUseCase get() {
    return newInstance();
  }

  public static PaycheckDetailsTitleUseCase_Factory create() {
    // All callers of create() share the single factory held in InstanceHolder, built on first use.
    // Calling get() on it still returns a new use case each time.
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckDetailsTitleUseCase newInstance() {
    return new PaycheckDetailsTitleUseCase();
  }

  private static final class InstanceHolder {
    private static final PaycheckDetailsTitleUseCase_Factory INSTANCE = new PaycheckDetailsTitleUseCase_Factory();
  }
}
