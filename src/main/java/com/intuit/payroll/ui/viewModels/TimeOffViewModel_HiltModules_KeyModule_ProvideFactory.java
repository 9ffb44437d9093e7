/*
 * Passes the TimeOffViewModel key string to Dagger through one shared factory instance.
 */
package com.intuit.payroll.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TimeOffViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TimeOffViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails with a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(TimeOffViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes the holder once, on first access, so create() always hands back the same
   * instance.
   */
  private static final class InstanceHolder {
    private static final TimeOffViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TimeOffViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
