/*
 * Creates a fresh LatestPaycheckDateUseCase with no arguments on every get() call. The factory
 * itself is stateless.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class LatestPaycheckDateUseCase_Factory implements Factory<LatestPaycheckDateUseCase> {
  @Override
  public LatestPaycheckDateUseCase get() {
    return newInstance();
  }

  public static LatestPaycheckDateUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LatestPaycheckDateUseCase newInstance() {
    return new LatestPaycheckDateUseCase();
  }

  /**
   * JVM class initialization builds INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final LatestPaycheckDateUseCase_Factory INSTANCE = new LatestPaycheckDateUseCase_Factory();
  }
}
