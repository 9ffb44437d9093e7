package com.intuit.uxfabric.web.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;

/**
 * This is the interface that is passed in to @IWidget.preload that contains completion as well as failure callbacks.
 */
public interface IPreloadWidgetListener {
  /**
   * This callback is called by the SDK to notify completion back to the calling app.
   *
   * @param iWidget The Widget that was successfully preloaded
   */
  public void onWidgetPreloaded(IWidget iWidget);

  /**
   * This callback is called by the SDK to notify failure back to the calling app.
   *
   * @param error The error that was encountered.
   */
  public void onWidgetPreloadError(final AppShellError error);
}
