/*
 * Registers the self-setup view model with Hilt. KeyModule adds its fully qualified name to a
 * string set, and BindsModule binds the view model into a ViewModel map keyed by that same string,
 * so the two must stay equal.
 */
package com.intuit.payroll.webview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SelfSetupViewModel_HiltModules {
  private SelfSetupViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.intuit.payroll.webview.SelfSetupViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.intuit.payroll.webview.SelfSetupViewModel")
    public abstract ViewModel binds(SelfSetupViewModel viewModel);
  }
}
