package com.intuit.payroll.ui.views.fragments;

/**
 * Declares one method that injects dependencies into a given fragment instance.
 */
public interface PaycheckDetailsFragment_GeneratedInjector {
  void injectPaycheckDetailsFragment(PaycheckDetailsFragment paycheckDetailsFragment);
}
