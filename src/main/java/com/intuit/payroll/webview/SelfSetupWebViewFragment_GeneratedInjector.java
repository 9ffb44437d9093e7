package com.intuit.payroll.webview;

/**
 * Declares the one method a component uses to inject this web view fragment's dependencies.
 */
public interface SelfSetupWebViewFragment_GeneratedInjector {
  void injectSelfSetupWebViewFragment(SelfSetupWebViewFragment selfSetupWebViewFragment);
}
