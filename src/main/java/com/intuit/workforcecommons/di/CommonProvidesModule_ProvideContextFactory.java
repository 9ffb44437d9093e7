package com.intuit.workforcecommons.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonProvidesModule_ProvideContextFactory implements Factory<Context> {
  private final CommonProvidesModule module;

  private final Provider<Context> contextProvider;

  public CommonProvidesModule_ProvideContextFactory(CommonProvidesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, contextProvider.get());
  }

  public static CommonProvidesModule_ProvideContextFactory create(CommonProvidesModule module, Provider<Context> contextProvider) {
    return new CommonProvidesModule_ProvideContextFactory(module, contextProvider);
  }

  public static Context provideContext(CommonProvidesModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext(context));
  }
}
