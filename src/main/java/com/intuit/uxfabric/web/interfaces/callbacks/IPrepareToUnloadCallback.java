package com.intuit.uxfabric.web.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

/**
 * The default in BaseWidget answers true with a null error right away.
 */
public interface IPrepareToUnloadCallback {
  /**
   * Called when the UXFWidget is ready to unload
   *
   * @param canUnload whether or not the widget can be unloaded
   * @param error     the error
   */
  public void canUnload(boolean canUnload, final AppShellError error);
}
