/*
 * Exposes the KeyModule key string to Dagger through a single lazily created factory instance.
 */
package com.intuit.payroll.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LatestPaycheckViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LatestPaycheckViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Wraps the module call so that a null key fails right away with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LatestPaycheckViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder is initialized on first access, so create() always returns this one
   * instance.
   */
  private static final class InstanceHolder {
    private static final LatestPaycheckViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LatestPaycheckViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
