/*
 * Registers PayrollAgentViewModel with Dagger in two parts: BindsModule puts it into a ViewModel
 * map keyed by its full class name, and KeyModule adds that same name to a set of strings.
 */
package com.intuit.payroll.payrollAgent.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PayrollAgentViewModel_HiltModules {
  private PayrollAgentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel")
    public abstract ViewModel binds(PayrollAgentViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey above exactly, or the set entry and the map key diverge.
      return "com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel";
    }
  }
}
