/*
 * Fills the syncLoadingManager field of a SyncInProgressFragment. On each call, injectMembers
 * takes one SyncInProgressManager from the provider and passes it to the static setter, which
 * other code can also call directly with a ready instance.
 */
package com.brivador.android.modules.capabilities;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SyncInProgressFragment_MembersInjector implements MembersInjector<SyncInProgressFragment> {
  /**
   * Supplies the manager. Whether each get returns a new or a shared instance depends on how the
   * provider was bound.
   */
  private final Provider<SyncInProgressManager> syncLoadingManagerProvider;

  public SyncInProgressFragment_MembersInjector(Provider<SyncInProgressManager> syncLoadingManagerProvider) {
    this.syncLoadingManagerProvider = syncLoadingManagerProvider;
  }

  public static MembersInjector<SyncInProgressFragment> create(
      Provider<SyncInProgressManager> syncLoadingManagerProvider) {
    return new SyncInProgressFragment_MembersInjector(syncLoadingManagerProvider);
  }

  @Override
  public void injectMembers(SyncInProgressFragment instance) {
    injectSyncLoadingManager(instance, syncLoadingManagerProvider.get());
  }

  @InjectedFieldSignature("com.brivador.android.modules.capabilities.SyncInProgressFragment.syncLoadingManager")
  public static void injectSyncLoadingManager(SyncInProgressFragment instance,
      SyncInProgressManager syncLoadingManager) {
    instance.syncLoadingManager = syncLoadingManager;
  }
}
