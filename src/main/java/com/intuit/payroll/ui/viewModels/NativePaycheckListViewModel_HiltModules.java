/*
 * Registers NativePaycheckListViewModel with Hilt. BindsModule contributes the injected view model
 * to a string-keyed ViewModel map, and KeyModule contributes the matching name to a string set.
 * Renaming or moving the class requires updating both strings together.
 */
package com.intuit.payroll.ui.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class NativePaycheckListViewModel_HiltModules {
  private NativePaycheckListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel")
    public abstract ViewModel binds(NativePaycheckListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel";
    }
  }
}
