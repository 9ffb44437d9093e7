/*
 * Makes a new LatestPaycheckNetPayUseCase on each get() through its no-argument constructor. The
 * factory itself carries no state.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckNetPayUseCase_Factory implements Factory<LatestPaycheckNetPayUseCase> {
  @Override
  public LatestPaycheckNetPayUseCase get() {
    return newInstance();
  }

  public static LatestPaycheckNetPayUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckNetPayUseCase newInstance() {
    return new LatestPaycheckNetPayUseCase();
  }

  /**
   * A single factory, created on the first create() call.
   */
  private static final class InstanceHolder {
    private static final LatestPaycheckNetPayUseCase_Factory INSTANCE = new LatestPaycheckNetPayUseCase_Factory();
  }
}
