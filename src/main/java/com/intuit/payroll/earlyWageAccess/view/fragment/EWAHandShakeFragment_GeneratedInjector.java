/*
 * Declares the method through which a component injects an EWAHandShakeFragment's members.
 */
package com.intuit.payroll.earlyWageAccess.view.fragment;

public interface EWAHandShakeFragment_GeneratedInjector {
  void injectEWAHandShakeFragment(EWAHandShakeFragment ewaHandShakeFragment);
}
