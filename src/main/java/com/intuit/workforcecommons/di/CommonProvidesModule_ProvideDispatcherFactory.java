/*
 * Gives Dagger a CoroutineDispatcher by delegating to the module's provideDispatcher method. The
 * factory keeps only the module it was created with and builds no dispatcher of its own. Each get
 * call asks the module again, and a null result fails with a NullPointerException.
 */
package com.intuit.workforcecommons.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CommonProvidesModule_ProvideDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideDispatcherFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideDispatcher(module);
  }

  public static CommonProvidesModule_ProvideDispatcherFactory create(CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideDispatcherFactory(module);
  }

  public static CoroutineDispatcher provideDispatcher(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDispatcher());
  }
}
