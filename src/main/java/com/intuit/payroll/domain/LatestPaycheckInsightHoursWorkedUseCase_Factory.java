/*
 * Returns a new LatestPaycheckInsightHoursWorkedUseCase from each get() call. With no dependencies
 * to inject, the factory holds no providers, and one shared factory suffices.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckInsightHoursWorkedUseCase_Factory implements Factory<LatestPaycheckInsightHoursWorkedUseCase> {
  @Override
  public LatestPaycheckInsightHoursWorkedUseCase get() {
    return newInstance();
  }

  public static LatestPaycheckInsightHoursWorkedUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckInsightHoursWorkedUseCase newInstance() {
    return new LatestPaycheckInsightHoursWorkedUseCase();
  }

  private static final class InstanceHolder {
    /**
     * Loaded lazily, so it exists only after create() first reads it.
     */
    private static final LatestPaycheckInsightHoursWorkedUseCase_Factory INSTANCE = new LatestPaycheckInsightHoursWorkedUseCase_Factory();
  }
}
