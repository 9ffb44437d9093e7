package com.intuit.payroll.ui.views.fragments;

/**
 * Declares the one method a component uses to inject members into this fragment.
 */
public interface BenefitsV2Fragment_GeneratedInjector {
  void injectBenefitsV2Fragment(BenefitsV2Fragment benefitsV2Fragment);
}
