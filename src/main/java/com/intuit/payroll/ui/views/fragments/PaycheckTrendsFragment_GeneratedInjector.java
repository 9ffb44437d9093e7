package com.intuit.payroll.ui.views.fragments;

/**
 * Declares one method that fills this fragment's injected fields from a component.
 */
public interface PaycheckTrendsFragment_GeneratedInjector {
  void injectPaycheckTrendsFragment(PaycheckTrendsFragment paycheckTrendsFragment);
}
