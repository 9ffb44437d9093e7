/*
 * Supplies the WLog logger to Dagger. get hands the captured module to the static provideLogger,
 * which calls the module's provideLogger and throws a NullPointerException if it returns null
 * rather than injecting a missing logger.
 */
package com.intuit.workforcecommons.di;

import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonProvidesModule_ProvideLoggerFactory implements Factory<WLog> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideLoggerFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public WLog get() {
    return provideLogger(module);
  }

  public static CommonProvidesModule_ProvideLoggerFactory create(CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideLoggerFactory(module);
  }

  public static WLog provideLogger(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLogger());
  }
}
