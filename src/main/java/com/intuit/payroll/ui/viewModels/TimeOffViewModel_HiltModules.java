/*
 * Registers TimeOffViewModel with Hilt. BindsModule places the injected view model into a
 * ViewModel map under its class name, and KeyModule adds that name to a string set. Both strings
 * must match each other and the class's fully qualified name.
 */
package com.intuit.payroll.ui.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TimeOffViewModel_HiltModules {
  private TimeOffViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.ui.viewModels.TimeOffViewModel")
    public abstract ViewModel binds(TimeOffViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.intuit.payroll.ui.viewModels.TimeOffViewModel";
    }
  }
}
