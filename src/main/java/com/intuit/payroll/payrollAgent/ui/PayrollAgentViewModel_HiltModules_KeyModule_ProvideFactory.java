/*
 * Wraps KeyModule.provide as a single shared Dagger factory for the view model's key string, and
 * checks on every call that the value is not null.
 */
package com.intuit.payroll.payrollAgent.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayrollAgentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PayrollAgentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PayrollAgentViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM creates this instance the first time create reads it, through class initialization.
   */
  private static final class InstanceHolder {
    private static final PayrollAgentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PayrollAgentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
