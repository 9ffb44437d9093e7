/*
 * A stateless factory that returns a new LatestPaycheckHoursWorkedUseCase each time get() runs.
 * Each one is built with the no-argument constructor.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckHoursWorkedUseCase_Factory implements Factory<LatestPaycheckHoursWorkedUseCase> {
  @Override
  public LatestPaycheckHoursWorkedUseCase get() {
    return newInstance();
  }

  /**
   * Always returns the same factory object, held in InstanceHolder; only the use cases it builds
   * differ per call.
   */
  public static LatestPaycheckHoursWorkedUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckHoursWorkedUseCase newInstance() {
    return new LatestPaycheckHoursWorkedUseCase();
  }

  private static final class InstanceHolder {
    private static final LatestPaycheckHoursWorkedUseCase_Factory INSTANCE = new LatestPaycheckHoursWorkedUseCase_Factory();
  }
}
