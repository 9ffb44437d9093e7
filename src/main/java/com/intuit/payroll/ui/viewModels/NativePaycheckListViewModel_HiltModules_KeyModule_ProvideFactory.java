/*
 * Supplies the NativePaycheckListViewModel key string to Dagger from one shared factory instance.
 */
package com.intuit.payroll.ui.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NativePaycheckListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static NativePaycheckListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides rejects a null return from the module method with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(NativePaycheckListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Loaded only when create() first touches it, and the JVM runs its initializer once, so the
   * instance is never duplicated.
   */
  private static final class InstanceHolder {
    private static final NativePaycheckListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NativePaycheckListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
