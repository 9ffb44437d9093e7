/*
 * Declares the hook the dependency graph calls to fill a MoneyFragment's injected members.
 */
package com.brivador.android.modules.payrollIntegration.fragments;

public interface MoneyFragment_GeneratedInjector {
  void injectMoneyFragment(MoneyFragment moneyFragment);
}
