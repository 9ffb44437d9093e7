/*
 * Builds a fresh LatestPaycheckInsightNetPayUseCase on every get() using its no-argument
 * constructor. create() hands out one shared factory.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckInsightNetPayUseCase_Factory implements Factory<LatestPaycheckInsightNetPayUseCase> {
  @Override
  public LatestPaycheckInsightNetPayUseCase get() {
    return newInstance();
  }

  public static LatestPaycheckInsightNetPayUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckInsightNetPayUseCase newInstance() {
    return new LatestPaycheckInsightNetPayUseCase();
  }

  /**
   * This nested holder defers building the factory until create() first reads INSTANCE. The JVM
   * runs that initialization once.
   */
  private static final class InstanceHolder {
    private static final LatestPaycheckInsightNetPayUseCase_Factory INSTANCE = new LatestPaycheckInsightNetPayUseCase_Factory();
  }
}
