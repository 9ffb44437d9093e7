/*
 * Creates LatestPaycheckInsightGetIdUseCase objects through the no-argument constructor. Each
 * get() yields a distinct instance.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckInsightGetIdUseCase_Factory implements Factory<LatestPaycheckInsightGetIdUseCase> {
  @Override
  public LatestPaycheckInsightGetIdUseCase get() {
    return newInstance();
  }

  public static LatestPaycheckInsightGetIdUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckInsightGetIdUseCase newInstance() {
    return new LatestPaycheckInsightGetIdUseCase();
  }

  private static final class InstanceHolder {
    /**
     * Built once, on the first create() call, and returned by every later one.
     */
    private static final LatestPaycheckInsightGetIdUseCase_Factory INSTANCE = new LatestPaycheckInsightGetIdUseCase_Factory();
  }
}
