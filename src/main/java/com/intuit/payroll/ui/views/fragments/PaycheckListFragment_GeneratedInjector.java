package com.intuit.payroll.ui.views.fragments;

/**
 * Declares the one injection method a component implements for this fragment.
 */
public interface PaycheckListFragment_GeneratedInjector {
  void injectPaycheckListFragment(PaycheckListFragment paycheckListFragment);
}
