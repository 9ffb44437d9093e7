/*
 * Builds LatestPaycheckIdUseCase objects, which take no constructor arguments. Each get() returns
 * a new one.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckIdUseCase_Factory implements Factory<LatestPaycheckIdUseCase> {
  @Override
  public LatestPaycheckIdUseCase get() {
    return newInstance();
  }

  public static LatestPaycheckIdUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckIdUseCase newInstance() {
    return new LatestPaycheckIdUseCase();
  }

  /**
   * The JVM initializes this lazily on first access, which gives create() one shared factory.
   */
  private static final class InstanceHolder {
    private static final LatestPaycheckIdUseCase_Factory INSTANCE = new LatestPaycheckIdUseCase_Factory();
  }
}
