package com.intuit.uxfabric.web.webshell;

import com.intuit.uxfabric.utils.util.UrlPerEnv;
import com.intuit.uxfabric.web.WebApp.IWebSessionExtension;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

/**
 * Session extension for shell
 *
 */

public class WebSessionExtension implements IWebSessionExtension {
    /**
     * Hydration config
     */
    public HydrationConfigJSON hydrationConfig = new HydrationConfigJSON();

    /**
     * Webshell config
     */
    public WebShellConfigJSON webShellConfig = new WebShellConfigJSON();

    /**
     * Hydration config
     */
    public class HydrationConfigJSON {
        /**
         * Hydration target
         */
        public String hydrationTargetUrlAlias;

        /**
         * Hydration target env
         */
        public UrlPerEnv hydrationTargetUrl = new UrlPerEnv();

        /**
         * HydrationStrategy
         */
        public HydrationStrategy hydrationStrategy;
    }

    /**
     * Webshell config
     */
    public class WebShellConfigJSON {
        /**
         * type
         */
        public WebShellType webShellType;

        /**
         * env
         */
        public UrlPerEnv webShellUrl = new UrlPerEnv();

        /**
         * Whether parallel mode is allowed for this shell
         */
        public boolean allowParallelMode;
    }
}
