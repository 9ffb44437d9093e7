/*
 * Hands the key string from KeyModule to Dagger through one shared factory instance.
 */
package com.intuit.payroll.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BenefitsV2ViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BenefitsV2ViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws a NullPointerException if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(BenefitsV2ViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder once, on first use, so every create() returns the same
   * instance.
   */
  private static final class InstanceHolder {
    private static final BenefitsV2ViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BenefitsV2ViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
