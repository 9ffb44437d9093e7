package com.intuit.payroll.webview;

/**
 * Declares the one method a component uses to inject members into this fragment.
 */
public interface SelfSetupCompletionFragment_GeneratedInjector {
  void injectSelfSetupCompletionFragment(SelfSetupCompletionFragment selfSetupCompletionFragment);
}
