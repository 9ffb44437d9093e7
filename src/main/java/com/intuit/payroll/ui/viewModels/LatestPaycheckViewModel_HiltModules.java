/*
 * Registers LatestPaycheckViewModel with Hilt. BindsModule adds the injected view model to a map
 * of ViewModel keyed by class name, and KeyModule adds that same name to a string set. Keep both
 * strings identical to each other and to the class's fully qualified name.
 */
package com.intuit.payroll.ui.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LatestPaycheckViewModel_HiltModules {
  private LatestPaycheckViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel")
    public abstract ViewModel binds(LatestPaycheckViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel";
    }
  }
}
