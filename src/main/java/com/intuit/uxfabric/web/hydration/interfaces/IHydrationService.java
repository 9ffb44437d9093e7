package com.intuit.uxfabric.web.hydration.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.hydration.HydrationConfig;

import java.util.Map;

/**
 * Hydration is asynchronous: the result comes back through iHydrationServiceCallbacks, not as a
 * return value.
 */
public interface IHydrationService {
  /**
   * Hydrates the widget inside offscreen webView
   * @param navigationTarget The domain to navigate the webview to in order to bring in the local storage
   */
  void hydrate(Map<String, String> navigationTarget, HydrationConfig config, IHydrationServiceCallbacks iHydrationServiceCallbacks, ISandbox sandbox, IWebConfig iWebConfig);

  boolean shouldPollHydration();

  long getHydrationPollTime();
}
