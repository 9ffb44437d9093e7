/*
 * Produces a new LatestPaycheckPayPeriodUseCase every time get() is called. The use case takes no
 * constructor arguments.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckPayPeriodUseCase_Factory implements Factory<LatestPaycheckPayPeriodUseCase> {
  @Override
  public LatestPaycheckPayPeriodUseCase get() {
    return newInstance();
  }

  /**
   * Returns the same lazily built factory from InstanceHolder on every call.
   */
  public static LatestPaycheckPayPeriodUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckPayPeriodUseCase newInstance() {
    return new LatestPaycheckPayPeriodUseCase();
  }

  private static final class InstanceHolder {
    private static final LatestPaycheckPayPeriodUseCase_Factory INSTANCE = new LatestPaycheckPayPeriodUseCase_Factory();
  }
}
