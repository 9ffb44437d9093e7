/*
 * Registers the view model with Hilt. KeyModule contributes its fully qualified name to a string
 * set, and BindsModule binds the view model into a ViewModel map under that same string key, so
 * both strings must stay identical.
 */
package com.intuit.payroll.ui.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TurboTaxViewModel_HiltModules {
  private TurboTaxViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.intuit.payroll.ui.viewModels.TurboTaxViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.ui.viewModels.TurboTaxViewModel")
    public abstract ViewModel binds(TurboTaxViewModel viewModel);
  }
}
