/*
 * Registers PayrollContainerViewModel with the graph in two ways: BindsModule puts it into a map
 * of ViewModels keyed by its fully qualified class name, and KeyModule adds that same name to a
 * set of strings.
 */
package com.brivador.android.modules.payrollIntegration.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PayrollContainerViewModel_HiltModules {
  private PayrollContainerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel")
    public abstract ViewModel binds(PayrollContainerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This must match the map key in BindsModule exactly, or lookups by this key will miss the
      // view model.
      return "com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel";
    }
  }
}
