/*
 * Supplies PaycheckDetailsGetYearUseCases, which has no constructor arguments.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckDetailsGetYearUseCases_Factory
    implements Factory<PaycheckDetailsGetYearUseCases> {
  @Override
  public PaycheckDetailsGetYearUseCases get() {
    return newInstance();
  }

  public static PaycheckDetailsGetYearUseCases_Factory create() {
    // Returns the one shared factory from InstanceHolder rather than allocating a new one. The
    // factory holds no state, and get() still builds a new use case on each call.
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckDetailsGetYearUseCases newInstance() {
    return new PaycheckDetailsGetYearUseCases();
  }

  private static final class InstanceHolder {
    private static final PaycheckDetailsGetYearUseCases_Factory INSTANCE = new PaycheckDetailsGetYearUseCases_Factory();
  }
}
