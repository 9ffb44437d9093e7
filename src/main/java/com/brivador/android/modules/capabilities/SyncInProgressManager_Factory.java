/*
 * Builds SyncInProgressManager objects. get delegates to newInstance, so every call yields a new
 * manager, while create returns one shared factory.
 */
package com.brivador.android.modules.capabilities;

import dagger.internal.Factory;

public final class SyncInProgressManager_Factory implements Factory<SyncInProgressManager> {
  @Override
  public SyncInProgressManager get() {
    return newInstance();
  }

  public static SyncInProgressManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncInProgressManager newInstance() {
    return new SyncInProgressManager();
  }

  /**
   * This holder class delays building the shared factory until create first uses it.
   */
  private static final class InstanceHolder {
    private static final SyncInProgressManager_Factory INSTANCE = new SyncInProgressManager_Factory();
  }
}
