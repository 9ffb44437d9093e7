/*
 * Supplies SelfSetupUseCase, which has no dependencies, through one shared factory.
 */
package com.intuit.payroll.domain;

import dagger.internal.Factory;

public final class SelfSetupUseCase_Factory implements Factory<SelfSetupUseCase> {
  @Override
  public SelfSetupUseCase get() {
    return newInstance();
  }

  public static SelfSetupUseCase_Factory create() {
    // Returns the InstanceHolder singleton. The factory has no fields, so sharing it across
    // callers cannot mix state.
    return InstanceHolder.INSTANCE;
  }

  public static SelfSetupUseCase newInstance() {
    return new SelfSetupUseCase();
  }

  private static final class InstanceHolder {
    private static final SelfSetupUseCase_Factory INSTANCE = new SelfSetupUseCase_Factory();
  }
}
