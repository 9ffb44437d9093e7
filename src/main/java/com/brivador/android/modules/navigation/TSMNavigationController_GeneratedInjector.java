/*
 * Declares the method a component implements to inject TSMNavigationController.
 */
package com.brivador.android.modules.navigation;

public interface TSMNavigationController_GeneratedInjector {
  void injectTSMNavigationController(TSMNavigationController tSMNavigationController);
}
