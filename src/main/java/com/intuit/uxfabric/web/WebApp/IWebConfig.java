package com.intuit.uxfabric.web.WebApp;

import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;

import java.util.Map;

/**
 * Interface for config files that will be used to intialize web-app
 */
public interface IWebConfig {
    /**
     * Retrieves the platform overrides for plugins
     * @return map of plugin overrides
     */
    public Map<String, String> getPluginOverrides();
    /**
     * Decides whether another config or a widget descriptor refers to the same web app. Each
     * implementation chooses the key.
     */
    public boolean match(IWebConfig otherWebConfig);
    public boolean match(IWidgetDescriptor widgetDescriptor);
    public boolean isAllowParallelMode();
}
