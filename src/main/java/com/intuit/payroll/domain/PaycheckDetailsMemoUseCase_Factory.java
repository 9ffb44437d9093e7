/*
 * Supplies PaycheckDetailsMemoUseCase, which needs no dependencies.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class PaycheckDetailsMemoUseCase_Factory implements Factory<PaycheckDetailsMemoUseCase> {
  @Override
  public PaycheckDetailsMemoUseCase get() {
    // Delegates to newInstance, so get() and direct callers build the object the same way, and
    // each call returns a new instance.
    return newInstance();
  }

  public static PaycheckDetailsMemoUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaycheckDetailsMemoUseCase newInstance() {
    return new PaycheckDetailsMemoUseCase();
  }

  /**
   * Holds the shared factory, which is created once, when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final PaycheckDetailsMemoUseCase_Factory INSTANCE = new PaycheckDetailsMemoUseCase_Factory();
  }
}
