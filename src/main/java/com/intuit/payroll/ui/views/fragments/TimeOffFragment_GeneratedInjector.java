package com.intuit.payroll.ui.views.fragments;

/**
 * Declares the single method a component uses to inject this fragment's dependencies.
 */
public interface TimeOffFragment_GeneratedInjector {
  void injectTimeOffFragment(TimeOffFragment timeOffFragment);
}
