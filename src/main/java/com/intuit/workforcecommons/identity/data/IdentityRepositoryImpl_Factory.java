/*
 * Builds IdentityRepositoryImpl objects for Dagger from four providers: the logger, the API
 * service, the local cache and the user-profiles use case. create wraps the providers once. Each
 * later get call pulls a value from every provider and hands them to newInstance, which calls the
 * repository constructor in that fixed order.
 */
package com.intuit.workforcecommons.identity.data;

import com.intuit.workforcecommons.identity.data.local.IdentityLocalCache;
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService;
import com.intuit.workforcecommons.identity.domain.IGetUserProfilesUseCase;
import com.intuit.workforcecommons.logging.WLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityRepositoryImpl_Factory implements Factory<IdentityRepositoryImpl> {
  private final Provider<WLog> loggerProvider;

  private final Provider<IdentityApiService> identityServiceProvider;

  private final Provider<IdentityLocalCache> localCacheProvider;

  private final Provider<IGetUserProfilesUseCase> getUserProfilesProvider;

  public IdentityRepositoryImpl_Factory(Provider<WLog> loggerProvider,
      Provider<IdentityApiService> identityServiceProvider,
      Provider<IdentityLocalCache> localCacheProvider,
      Provider<IGetUserProfilesUseCase> getUserProfilesProvider) {
    this.loggerProvider = loggerProvider;
    this.identityServiceProvider = identityServiceProvider;
    this.localCacheProvider = localCacheProvider;
    this.getUserProfilesProvider = getUserProfilesProvider;
  }

  @Override
  public IdentityRepositoryImpl get() {
    // No repository is kept here, so every get call constructs a new one; any sharing of the
    // dependencies depends on what the providers return.
    return newInstance(loggerProvider.get(), identityServiceProvider.get(), localCacheProvider.get(), getUserProfilesProvider.get());
  }

  public static IdentityRepositoryImpl_Factory create(Provider<WLog> loggerProvider,
      Provider<IdentityApiService> identityServiceProvider,
      Provider<IdentityLocalCache> localCacheProvider,
      Provider<IGetUserProfilesUseCase> getUserProfilesProvider) {
    return new IdentityRepositoryImpl_Factory(loggerProvider, identityServiceProvider, localCacheProvider, getUserProfilesProvider);
  }

  /**
   * Static, so callers that already hold the dependencies can skip the providers; the argument
   * order matches the constructor.
   */
  public static IdentityRepositoryImpl newInstance(WLog logger,
      IdentityApiService identityService, IdentityLocalCache localCache,
      IGetUserProfilesUseCase getUserProfilesUseCase) {
    return new IdentityRepositoryImpl(logger, identityService, localCache, getUserProfilesUseCase);
  }
}
