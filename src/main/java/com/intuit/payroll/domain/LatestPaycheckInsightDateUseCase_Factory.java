/*
 * Supplies a new LatestPaycheckInsightDateUseCase on each get() call. The use case needs no
 * dependencies, so the factory keeps no fields.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckInsightDateUseCase_Factory implements Factory<LatestPaycheckInsightDateUseCase> {
  @Override
  public LatestPaycheckInsightDateUseCase get() {
    return newInstance();
  }

  /**
   * Returns the one holder-backed factory rather than allocating a new one per call.
   */
  public static LatestPaycheckInsightDateUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckInsightDateUseCase newInstance() {
    return new LatestPaycheckInsightDateUseCase();
  }

  private static final class InstanceHolder {
    private static final LatestPaycheckInsightDateUseCase_Factory INSTANCE = new LatestPaycheckInsightDateUseCase_Factory();
  }
}
