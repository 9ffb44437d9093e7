/*
 * Reports how a hydration run ended: with the hydrated URL string, or with an AppShellError.
 */
package com.intuit.uxfabric.web.hydration.interfaces;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;

public interface IHydrationServiceCallbacks {

  public void onHydrationServiceFinished(String hydratedUrl);

  public void onHydrationServiceFailed(AppShellError error);

}
