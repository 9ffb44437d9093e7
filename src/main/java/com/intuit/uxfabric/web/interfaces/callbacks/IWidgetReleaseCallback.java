package com.intuit.uxfabric.web.interfaces.callbacks;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

/**
 * The default BaseWidget.release calls onSuccess straight away and never calls onFailure.
 */
public interface IWidgetReleaseCallback {

  /**
   * Called when the UXFWidget is ready to unload
   */
  public void onSuccess();

  /**
   * Callback for when an error occurred during release and its state is questionable.
   *
   * @param error the error
   */
  public void onFailure(final AppShellError error);

}
