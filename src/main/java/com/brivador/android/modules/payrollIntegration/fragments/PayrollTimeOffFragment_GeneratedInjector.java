/*
 * Declares the hook the dependency graph calls to fill a PayrollTimeOffFragment's injected
 * members.
 */
package com.brivador.android.modules.payrollIntegration.fragments;

public interface PayrollTimeOffFragment_GeneratedInjector {
  void injectPayrollTimeOffFragment(PayrollTimeOffFragment payrollTimeOffFragment);
}
