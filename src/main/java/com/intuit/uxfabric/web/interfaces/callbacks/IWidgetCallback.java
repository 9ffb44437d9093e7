/*
 * Both IWidgetDelegate.getWidget overloads use this to return the found IWidget or an
 * AppShellError.
 */
package com.intuit.uxfabric.web.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;

public interface IWidgetCallback {
  public void onSuccess(IWidget widget);

  public void onFailure(final AppShellError error);
}
