/*
 * Dagger factory that supplies AppFabricSandbox from a CommonProvidesModule. get and the static
 * provideAppFabricSandbox both delegate to the module's provider method, and
 * checkNotNullFromProvides throws a NullPointerException if that method returns null. Each get
 * call invokes the module again, so any reuse of one sandbox depends on the module itself.
 */
package com.intuit.workforcecommons.di;

import com.intuit.workforcecommons.AppFabricSandbox;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonProvidesModule_ProvideAppFabricSandboxFactory implements Factory<AppFabricSandbox> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideAppFabricSandboxFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public AppFabricSandbox get() {
    return provideAppFabricSandbox(module);
  }

  public static CommonProvidesModule_ProvideAppFabricSandboxFactory create(
      CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideAppFabricSandboxFactory(module);
  }

  public static AppFabricSandbox provideAppFabricSandbox(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppFabricSandbox());
  }
}
