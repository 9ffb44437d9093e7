package com.intuit.payroll.ui.views.fragments;

/**
 * Declares the single method through which this fragment receives its injected members.
 */
public interface LatestPaycheckFragment_GeneratedInjector {
  void injectLatestPaycheckFragment(LatestPaycheckFragment latestPaycheckFragment);
}
