package com.intuit.payroll.ui.views.fragments;

/**
 * Declares the one method that injects dependencies into a passed fragment instance.
 */
public interface TurboTaxIpdFragment_GeneratedInjector {
  void injectTurboTaxIpdFragment(TurboTaxIpdFragment turboTaxIpdFragment);
}
