/*
 * Describes a WebShell-backed web session: its shell type, URL, parallel-mode flag and plugin
 * overrides. It matches another config only by an equal shell type, and matches a widget
 * descriptor when its type appears case-insensitively in the descriptor's supportedWebShells.
 */
package com.intuit.uxfabric.web.hydration;

import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.webshell.WebShellType;

import java.util.HashMap;
import java.util.Map;

public class WebShellConfig implements IWebConfig {
    private final WebShellType webShellType;
    private String webShellUrl;

    /**
     * Package-private and empty by default; getPluginOverrides returns this live map.
     */
    Map<String, String> pluginOverrides = new HashMap<>();
    private boolean allowParallelMode;

    @Override
    public String toString() {
        // Yields an empty string when the type is null; the labels are appended without
        // separators.
        StringBuilder stringBuilder = new StringBuilder();
        if (webShellType != null) {
            stringBuilder.append("WebShellType: ");
            stringBuilder.append(webShellType.name());
            stringBuilder.append("WebShell Url: ");
            stringBuilder.append(webShellUrl);
            stringBuilder.append("allowParallelMode: ");
            stringBuilder.append(allowParallelMode);
        }

        return stringBuilder.toString();
    }

    public WebShellConfig(WebShellType webShellType, String webShellUrl, boolean allowParallelMode) {
        this.webShellType = webShellType;
        this.webShellUrl = webShellUrl;
        this.allowParallelMode = allowParallelMode;
    }

    @Override
    public boolean match(IWebConfig webConfig) {
        if (webConfig instanceof WebShellConfig) {
            // Other IWebConfig kinds, such as WebAppConfig, never match.
            return webShellType.equals(((WebShellConfig)webConfig).webShellType);
        }

        return false;
    }

    @Override
    public boolean match(IWidgetDescriptor contextDescriptor) {
        // WebApp descriptors never match a WebShell config.
        if (!(contextDescriptor instanceof WidgetDescriptor)) {
            return false;
        }

        WidgetDescriptor widgetDescriptor = (WidgetDescriptor)contextDescriptor;
        for (String webShellType: widgetDescriptor.platformConfiguration.supportedWebShells) {
            // Null entries in the list are skipped; the first case-insensitive name match returns
            // true.
            if (webShellType != null && webShellType.equalsIgnoreCase(this.webShellType.toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Map<String, String> getPluginOverrides() {
        return pluginOverrides;
    }

    public WebShellType getWebShellType() {
        return webShellType;
    }

    public String getWebShellUrl() {
        return webShellUrl;
    }

    @Override
    public boolean isAllowParallelMode() {
        return allowParallelMode;
    }

    public void setWebShellUrl(String webShellUrl) {
        this.webShellUrl = webShellUrl;
    }
}
