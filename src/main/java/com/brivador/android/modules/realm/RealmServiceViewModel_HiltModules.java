/*
 * Registers RealmServiceViewModel with the graph: BindsModule puts it into a ViewModel map under
 * its fully qualified class name, and KeyModule adds the same name to a set of strings.
 */
package com.brivador.android.modules.realm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RealmServiceViewModel_HiltModules {
  private RealmServiceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brivador.android.modules.realm.RealmServiceViewModel")
    public abstract ViewModel binds(RealmServiceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This has to equal BindsModule's map key exactly.
      return "com.brivador.android.modules.realm.RealmServiceViewModel";
    }
  }
}
