/*
 * Supplies the view model's key string through one shared factory. create returns the single
 * instance held in InstanceHolder, and get and provide both return KeyModule's string after a null
 * check that throws if it is null.
 */
package com.intuit.payroll.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrendsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrendsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrendsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TrendsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrendsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
