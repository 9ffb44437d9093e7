/*
 * Hydration service that performs no work: hydrate never calls its callbacks, polling is off, and
 * the poll time is -1.
 */
package com.intuit.uxfabric.web.hydration;

import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationService;
import com.intuit.uxfabric.web.hydration.interfaces.IHydrationServiceCallbacks;

import java.util.Map;

public class NoneHydrationService implements IHydrationService {

    /**
     * No callback is ever invoked, so a caller waiting for a result gets none.
     */
    @Override
    public void hydrate(Map<String, String> headers, HydrationConfig hydrationConfig, IHydrationServiceCallbacks hydrationServiceCallbacks, ISandbox sandbox, IWebConfig webConfig) {
    }

    @Override
    public boolean shouldPollHydration() {
        return false;
    }

    @Override
    public long getHydrationPollTime() {
        return -1;
    }

}
