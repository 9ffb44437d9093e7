/*
 * Holds the values parsed from a web session config: one hydration settings object and one web-app
 * settings object. The constructor creates both, and instance initializers create every UrlPerEnv
 * field, so none of these nested fields starts null.
 */
package com.intuit.uxfabric.web.WebApp;

import com.intuit.uxfabric.utils.util.UrlPerEnv;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

/**
 * Value object for storing the config values after parsing the config JSON
 */
public class WebAppWebSessionExtension implements IWebSessionExtension {
    /**
     * Inner (non-static) class, so each instance is tied to an enclosing
     * WebAppWebSessionExtension.
     */
    public class HydrationConfigJSON {
        public HydrationStrategy hydrationStrategy;
        public String hydrationTargetUrlAlias;
        public UrlPerEnv hydrationTargetUrl;

        {
            hydrationTargetUrl = new UrlPerEnv();
        }
    }

    public class WebAppConfigJSON {
        public String webAppName;
        public UrlPerEnv webAppUrl;
        public boolean allowParallelMode;

        {
            webAppUrl = new UrlPerEnv();
        }
    }

    /**
     * Both nested objects exist from construction, so readers can reach their fields without null
     * checks on the containers.
     */
    public WebAppWebSessionExtension() {
        this.hydrationConfig = new HydrationConfigJSON();
        this.webAppConfig = new WebAppConfigJSON();
    }

    public HydrationConfigJSON hydrationConfig;
    public WebAppConfigJSON webAppConfig;
}
