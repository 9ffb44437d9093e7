package com.intuit.uxfabric.web.interfaces;

import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.web.interfaces.callbacks.IWidgetCallback;

/**
 * Widget lookup is asynchronous. Both overloads return nothing and deliver either the IWidget or
 * an AppShellError through IWidgetCallback. The second overload pins an explicit version, and its
 * first argument is a locator URL rather than a template path.
 */
public interface IWidgetDelegate extends IDelegate {

  /**
   * Get the view that was requested
   *
   * @param path       The path to the template to be rendered.
   * @param sandbox    Sandbox the widget runs in
   * @param callback   Callback for success return "Widget", fail return AppShellError
   */
  public void getWidget(String path, ISandbox sandbox, final IWidgetCallback callback);

  /**
   * Get the view that was requested with a specific version
   *
   * @param locator    URL to the template to be rendered.
   * @param version    Requested version of the widget
   * @param sandbox    Sandbox the widget runs in
   * @param callback   Callback for success return "Widget", fail return AppShellError
   */
  public void getWidget(String locator, String version, ISandbox sandbox, final IWidgetCallback callback);
}
