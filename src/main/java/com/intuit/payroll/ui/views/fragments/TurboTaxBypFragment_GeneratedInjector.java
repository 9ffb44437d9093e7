package com.intuit.payroll.ui.views.fragments;

/**
 * Declares one method through which a component injects members into this fragment.
 */
public interface TurboTaxBypFragment_GeneratedInjector {
  void injectTurboTaxBypFragment(TurboTaxBypFragment turboTaxBypFragment);
}
