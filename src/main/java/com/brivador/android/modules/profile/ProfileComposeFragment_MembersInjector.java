/*
 * Fills the syncInProgressManager field of a ProfileComposeFragment: injectMembers takes a manager
 * from the stored provider and hands it to the static setter, which writes the field directly.
 */
package com.brivador.android.modules.profile;

import com.brivador.android.modules.capabilities.SyncInProgressManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileComposeFragment_MembersInjector implements MembersInjector<ProfileComposeFragment> {
  private final Provider<SyncInProgressManager> syncInProgressManagerProvider;

  public ProfileComposeFragment_MembersInjector(
      Provider<SyncInProgressManager> syncInProgressManagerProvider) {
    this.syncInProgressManagerProvider = syncInProgressManagerProvider;
  }

  public static MembersInjector<ProfileComposeFragment> create(
      Provider<SyncInProgressManager> syncInProgressManagerProvider) {
    return new ProfileComposeFragment_MembersInjector(syncInProgressManagerProvider);
  }

  @Override
  public void injectMembers(ProfileComposeFragment instance) {
    injectSyncInProgressManager(instance, syncInProgressManagerProvider.get());
  }

  public static void injectSyncInProgressManager(ProfileComposeFragment instance,
      SyncInProgressManager syncInProgressManager) {
    // Because this writes the field directly, the field must not be private, and it must be set
    // before the fragment uses it; the static form also lets a caller supply a manager without a
    // provider.
    instance.syncInProgressManager = syncInProgressManager;
  }
}
