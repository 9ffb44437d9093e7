/*
 * Supplies PaycheckDetailsEarningsUseCase, which takes no dependencies, so one factory without
 * state serves every caller.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckDetailsEarningsUseCase_Factory
    implements Factory<PaycheckDetailsEarningsUseCase> {
  @Override
  public PaycheckDetailsEarningsUseCase get() {
    return newInstance();
  }

  public static PaycheckDetailsEarningsUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckDetailsEarningsUseCase newInstance() {
    return new PaycheckDetailsEarningsUseCase();
  }

  /**
   * Defers creating the shared factory until create() first reads INSTANCE. JVM class
   * initialization makes that creation happen once, even across threads.
   */
  private static final class InstanceHolder {
    private static final PaycheckDetailsEarningsUseCase_Factory INSTANCE = new PaycheckDetailsEarningsUseCase_Factory();
  }
}
