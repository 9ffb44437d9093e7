/*
 * Hilt entry point installed in the fragment component, which implements it so a
 * SyncInProgressFragment can have its injectable fields filled in.
 */
package com.brivador.android.modules.capabilities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SyncInProgressFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SyncInProgressFragment_GeneratedInjector {
  void injectSyncInProgressFragment(SyncInProgressFragment syncInProgressFragment);
}
