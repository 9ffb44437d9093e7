/*
 * Declares the single method through which this fragment receives its injected members.
 */
package com.intuit.payroll.webview;

public interface SelfSetupResumeCardFragment_GeneratedInjector {
  void injectSelfSetupResumeCardFragment(
      SelfSetupResumeCardFragment selfSetupResumeCardFragment);
}
