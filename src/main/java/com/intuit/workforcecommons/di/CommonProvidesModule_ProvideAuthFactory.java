/*
 * Supplies Auth to Dagger by calling provideAuth on the held module each time get runs. A null
 * return from the module is rejected by checkNotNullFromProvides with a NullPointerException
 * rather than being injected.
 */
package com.intuit.workforcecommons.di;

import com.intuit.workforcecommons.auth.Auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonProvidesModule_ProvideAuthFactory implements Factory<Auth> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideAuthFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public Auth get() {
    return provideAuth(module);
  }

  public static CommonProvidesModule_ProvideAuthFactory create(CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideAuthFactory(module);
  }

  public static Auth provideAuth(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuth());
  }
}
