/*
 * Declares the method a component implements to inject TSMTabBarController.
 */
package com.brivador.android.modules.navigation;

public interface TSMTabBarController_GeneratedInjector {
  void injectTSMTabBarController(TSMTabBarController tSMTabBarController);
}
