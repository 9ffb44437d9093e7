/*
 * Exposes the realm view model's key string as a Factory: create returns one shared instance from
 * a nested holder class that is loaded on first use, and get and provide both return KeyModule's
 * string after a null check.
 */
package com.brivador.android.modules.realm;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RealmServiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RealmServiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RealmServiceViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RealmServiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RealmServiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
