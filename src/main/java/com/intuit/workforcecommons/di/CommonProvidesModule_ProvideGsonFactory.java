/*
 * Provides Gson for injection through the module's provideGson method. create and the constructor
 * both just capture the module. The static provideGson lets callers skip the factory object, and
 * either path throws if the module returns null.
 */
package com.intuit.workforcecommons.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonProvidesModule_ProvideGsonFactory implements Factory<Gson> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideGsonFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static CommonProvidesModule_ProvideGsonFactory create(CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
