/*
 * Declares the hook the dependency graph calls to fill a BenefitsContainerFragment's injected
 * members.
 */
package com.brivador.android.modules.payrollIntegration.fragments;

public interface BenefitsContainerFragment_GeneratedInjector {
  void injectBenefitsContainerFragment(BenefitsContainerFragment benefitsContainerFragment);
}
