/*
 * Gives Dagger the PaycheckDetailsViewModel key string through a single, lazily built factory
 * instance.
 */
package com.intuit.payroll.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaycheckDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PaycheckDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null result from KeyModule.provide() would fail here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PaycheckDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder on first use and only once, so all create() calls share one
   * instance.
   */
  private static final class InstanceHolder {
    private static final PaycheckDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaycheckDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
