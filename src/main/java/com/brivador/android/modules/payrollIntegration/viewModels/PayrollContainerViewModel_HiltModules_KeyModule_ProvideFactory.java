/*
 * Supplies the view model's key string as a Factory: create returns one shared instance held in a
 * nested class that the JVM builds on first access, and get delegates to the static provide, which
 * reads KeyModule's string and checks it for null.
 */
package com.brivador.android.modules.payrollIntegration.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayrollContainerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PayrollContainerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PayrollContainerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PayrollContainerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PayrollContainerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
