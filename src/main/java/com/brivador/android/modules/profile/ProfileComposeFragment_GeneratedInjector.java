/*
 * Declares the hook the dependency graph calls to fill a ProfileComposeFragment's injected
 * members.
 */
package com.brivador.android.modules.profile;

public interface ProfileComposeFragment_GeneratedInjector {
  void injectProfileComposeFragment(ProfileComposeFragment profileComposeFragment);
}
