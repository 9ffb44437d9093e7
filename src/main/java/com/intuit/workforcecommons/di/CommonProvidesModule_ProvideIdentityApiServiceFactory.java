/*
 * Resolves IdentityApiService for Dagger from a CommonProvidesModule. get forwards to the static
 * provideIdentityApiService, which calls the module and passes the result through
 * checkNotNullFromProvides. A null service therefore surfaces as a NullPointerException at
 * injection time rather than later. No result is kept between calls.
 */
package com.intuit.workforcecommons.di;

import com.intuit.workforcecommons.identity.data.remote.IdentityApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonProvidesModule_ProvideIdentityApiServiceFactory implements Factory<IdentityApiService> {
  private final CommonProvidesModule module;

  public CommonProvidesModule_ProvideIdentityApiServiceFactory(CommonProvidesModule module) {
    this.module = module;
  }

  @Override
  public IdentityApiService get() {
    return provideIdentityApiService(module);
  }

  public static CommonProvidesModule_ProvideIdentityApiServiceFactory create(
      CommonProvidesModule module) {
    return new CommonProvidesModule_ProvideIdentityApiServiceFactory(module);
  }

  public static IdentityApiService provideIdentityApiService(CommonProvidesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideIdentityApiService());
  }
}
