/*
 * Supplies the self-setup view model's key string. create always returns the one instance
 * InstanceHolder builds on first access, and provide runs KeyModule's string through a null check
 * that throws if it is null.
 */
package com.intuit.payroll.webview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SelfSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SelfSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SelfSetupViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SelfSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelfSetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
