/*
 * Injects a MoreFragment's SyncInProgressManager for Dagger. injectMembers asks the provider for
 * an instance on each call and assigns it to the fragment's package-private syncLoadingManager
 * field, which is why this class sits in the fragment's package. The static create and
 * injectSyncLoadingManager let callers build the injector or set the field directly.
 */
package com.brivador.android.rtb.modules.more;

import com.brivador.android.modules.capabilities.SyncInProgressManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoreFragment_MembersInjector implements MembersInjector<MoreFragment> {
  private final Provider<SyncInProgressManager> syncLoadingManagerProvider;

  public MoreFragment_MembersInjector(Provider<SyncInProgressManager> syncLoadingManagerProvider) {
    this.syncLoadingManagerProvider = syncLoadingManagerProvider;
  }

  public static MembersInjector<MoreFragment> create(
      Provider<SyncInProgressManager> syncLoadingManagerProvider) {
    return new MoreFragment_MembersInjector(syncLoadingManagerProvider);
  }

  @Override
  public void injectMembers(MoreFragment instance) {
    injectSyncLoadingManager(instance, syncLoadingManagerProvider.get());
  }

  public static void injectSyncLoadingManager(MoreFragment instance,
      SyncInProgressManager syncLoadingManager) {
    instance.syncLoadingManager = syncLoadingManager;
  }
}
