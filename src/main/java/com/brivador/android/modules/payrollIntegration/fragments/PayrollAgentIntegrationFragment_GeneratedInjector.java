/*
 * Declares the hook the dependency graph calls to fill the injected members of a
 * PayrollAgentIntegrationFragment.
 */
package com.brivador.android.modules.payrollIntegration.fragments;

public interface PayrollAgentIntegrationFragment_GeneratedInjector {
  void injectPayrollAgentIntegrationFragment(
      PayrollAgentIntegrationFragment payrollAgentIntegrationFragment);
}
