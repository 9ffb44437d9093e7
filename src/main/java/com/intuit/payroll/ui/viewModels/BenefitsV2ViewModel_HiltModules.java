/*
 * Registers BenefitsV2ViewModel with Hilt in two parts. BindsModule puts the injected view model
 * into a string-keyed map of ViewModel, and KeyModule adds the same class name to a string set.
 * Both strings must stay equal to each other and to the class's fully qualified name.
 */
package com.intuit.payroll.ui.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BenefitsV2ViewModel_HiltModules {
  private BenefitsV2ViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel")
    public abstract ViewModel binds(BenefitsV2ViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel";
    }
  }
}
