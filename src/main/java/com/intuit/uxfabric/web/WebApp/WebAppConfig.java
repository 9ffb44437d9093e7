/*
 * Holds the name, URL and parallel-mode flag of one web app, and decides whether another config or
 * a widget descriptor belongs to that app. Config matching compares app names exactly. Widget
 * matching compares the name, ignoring case, with the descriptor's supported web app. A mutable
 * plugin-override map starts empty and is shared with callers through its getter.
 */
package com.intuit.uxfabric.web.WebApp;

import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration for SessionWebShell
 */
public class WebAppConfig implements IWebConfig {
    private String webAppName;
    private String webAppUrl;
    private boolean allowParallelMode;
    /**
     * Starts empty and is never replaced, so callers that add entries through getPluginOverrides
     * change this config's own map.
     */
    private Map<String, String> pluginOverrides = new HashMap<String, String>();

    public WebAppConfig(String name, String url, boolean allowParallelMode){
        this.webAppName = name;
        this.webAppUrl = url;
        this.allowParallelMode = allowParallelMode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Gives an empty string when either the name or the URL is null; the labels are appended
        // with no separators between fields.
        if (this.webAppName != null && this.webAppUrl != null) {
            sb.append("WebAppName:");
            sb.append(this.webAppName);
            sb.append("WebShell Url:");
            sb.append(this.webAppUrl);
            sb.append("allowParallelMode:");
            sb.append(this.allowParallelMode);
        }
        return sb.toString();
    }

    @Override
    public boolean match(IWebConfig otherWebConfig) {
        // Any other IWebConfig implementation never matches, even if it carries the same app name;
        // the name comparison is case-sensitive.
        if (otherWebConfig instanceof WebAppConfig) {
            return this.webAppName.equals(((WebAppConfig) otherWebConfig).webAppName);
        } else {
            return false;
        }
    }

    @Override
    public boolean match(IWidgetDescriptor widgetDescriptor) {
        if (widgetDescriptor instanceof WebWidgetDescriptor) {
            WebWidgetDescriptor webWidgetDescriptor = (WebWidgetDescriptor) widgetDescriptor;

            // False when the descriptor has no platform configuration or no supported web app;
            // otherwise the match ignores case, so "ABC" matches a config named "abc".
            return !(webWidgetDescriptor.platformConfiguration == null
                    || webWidgetDescriptor.platformConfiguration.supportedWebApp == null)
                    && webWidgetDescriptor.platformConfiguration.supportedWebApp.equalsIgnoreCase(webAppName);
        } else {
            return false;
        }
    }

    @Override
    public Map<String, String> getPluginOverrides() {
        return pluginOverrides;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public String getWebAppUrl() {
        return webAppUrl;
    }

    @Override
    public boolean isAllowParallelMode() {
        return allowParallelMode;
    }
}
