/*
 * Declares the hook the dependency graph calls to fill the injected members of a
 * PaycheckDetailsContainerFragment.
 */
package com.brivador.android.modules.payrollIntegration.fragments;

public interface PaycheckDetailsContainerFragment_GeneratedInjector {
  void injectPaycheckDetailsContainerFragment(
      PaycheckDetailsContainerFragment paycheckDetailsContainerFragment);
}
