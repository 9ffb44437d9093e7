/*
 * Implements Dagger's MembersInjector for TSMTabBarController. It holds a SyncInProgressManager
 * provider, and on injectMembers takes one instance from the provider and assigns it to the
 * controller's syncLoadingManager field. The static create factory builds an injector, and
 * injectSyncLoadingManager lets callers set the field directly.
 */
package com.brivador.android.modules.navigation;

import com.brivador.android.modules.capabilities.SyncInProgressManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TSMTabBarController_MembersInjector implements MembersInjector<TSMTabBarController> {
  private final Provider<SyncInProgressManager> syncLoadingManagerProvider;

  public TSMTabBarController_MembersInjector(
      Provider<SyncInProgressManager> syncLoadingManagerProvider) {
    this.syncLoadingManagerProvider = syncLoadingManagerProvider;
  }

  public static MembersInjector<TSMTabBarController> create(
      Provider<SyncInProgressManager> syncLoadingManagerProvider) {
    return new TSMTabBarController_MembersInjector(syncLoadingManagerProvider);
  }

  @Override
  public void injectMembers(TSMTabBarController instance) {
    // get() is called on every injection, so whether controllers share one manager depends on how
    // the provider is bound.
    injectSyncLoadingManager(instance, syncLoadingManagerProvider.get());
  }

  public static void injectSyncLoadingManager(TSMTabBarController instance,
      SyncInProgressManager syncLoadingManager) {
    instance.syncLoadingManager = syncLoadingManager;
  }
}
