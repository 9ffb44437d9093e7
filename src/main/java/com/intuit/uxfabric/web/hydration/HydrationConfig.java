/*
 * Holds a hydration strategy with an optional target URL and alias, and decides whether another
 * config or a widget descriptor asks for the same hydration. Two configs compare through a string
 * built from the strategy name and target URL, while a descriptor is compared by strategy and
 * alias from its platform configuration.
 */
package com.intuit.uxfabric.web.hydration;

import android.text.TextUtils;

import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

/**
 * Utility to contain all information related to Configuring Hydration strategy
 */
public class HydrationConfig {
    private HydrationStrategy hydrationStrategy = HydrationStrategy.none;
    private String hydrationTargetUrl = null;
    private String hydrationTargetUrlAlias = null;

    public HydrationConfig(HydrationStrategy strategy) {
        // A null strategy becomes none, and this is the field's only assignment, so the strategy
        // is never null in the methods below.
        hydrationStrategy = (strategy == null)? HydrationStrategy.none : strategy;
    }

    public HydrationConfig(HydrationStrategy strategy, String hydrationTargetUrl, String hydrationTargetUrlAlias){
        this(strategy);
        this.hydrationTargetUrl = hydrationTargetUrl;
        this.hydrationTargetUrlAlias = hydrationTargetUrlAlias;
    }

    @Override
    public String toString() {
        return getMatchString();
    }

    /**
     * Example: strategy ius with URL "u" gives "HydrationStrategy: ius hydrationTargetUrl: u". A
     * null or empty URL adds nothing, so those two cases produce the same string.
     */
    private String getMatchString(){
        StringBuilder builder = new StringBuilder("HydrationStrategy: ");
        if (hydrationStrategy != null) {
            builder.append(hydrationStrategy.name());
        }
        if (!TextUtils.isEmpty(hydrationTargetUrl)) {
            builder.append(" hydrationTargetUrl: ");
            builder.append(hydrationTargetUrl);
        }

        return builder.toString();
    }

    /**
     * The alias is not part of the match string, so two configs that differ only in alias still
     * match.
     */
    public boolean match(HydrationConfig hydrationConfig){
        if (hydrationConfig != null) {
            return (hydrationConfig.getMatchString().equals(getMatchString()));
        }
        
        return false;
    }

    public boolean match(IWidgetDescriptor widgetDescriptor) {
        // Return true if the descriptor provided has hydration configuration values that match both
        // the hydrationStrategy and hydrationTargetUrlAlias values
        
        if (widgetDescriptor instanceof WidgetDescriptor) {
            return webShellMatch(((WidgetDescriptor) widgetDescriptor).platformConfiguration);
        }
        else if (widgetDescriptor instanceof WebWidgetDescriptor) {
            return webAppMatch(((WebWidgetDescriptor) widgetDescriptor).platformConfiguration);
        }

        // Any other descriptor type, and null, gives false.
        return false;
    }

    private boolean webShellMatch(WidgetDescriptor.PlatformConfiguration platformConfiguration) {
        if (platformConfiguration == null) {
            return false;
        }

        String configurationHydrationTargetUrlAlias = platformConfiguration.hydrationTargetUrlAlias != null ? platformConfiguration.hydrationTargetUrlAlias : "";

        // The strategy comparison ignores case, so "IUS" in a descriptor matches ius. The alias
        // matches when the two are equal ignoring case, or when the descriptor alias is null or
        // empty and this alias is null. A non-null empty alias here also matches a missing
        // descriptor alias, because the missing value was turned into "".
        return hydrationStrategy.toString().equalsIgnoreCase(platformConfiguration.hydrationStrategy)
                && (configurationHydrationTargetUrlAlias.equalsIgnoreCase(hydrationTargetUrlAlias) || ("".equals(configurationHydrationTargetUrlAlias) && hydrationTargetUrlAlias==null));
    }

    private boolean webAppMatch(WebWidgetDescriptor.PlatformConfiguration platformConfiguration) {
        if (platformConfiguration == null) {
            return false;
        }

        String configurationHydrationTargetUrlAlias = platformConfiguration.hydrationTargetUrlAlias != null ? platformConfiguration.hydrationTargetUrlAlias : "";

        // Same rule as webShellMatch, applied to the web app descriptor's platform configuration.
        return hydrationStrategy.toString().equalsIgnoreCase(platformConfiguration.hydrationStrategy)
                && (configurationHydrationTargetUrlAlias.equalsIgnoreCase(hydrationTargetUrlAlias) || ("".equals(configurationHydrationTargetUrlAlias) && hydrationTargetUrlAlias==null));
    }

    public HydrationStrategy getHydrationStrategy() {
        return hydrationStrategy;
    }

    public String getHydrationTargetUrl() {
        return hydrationTargetUrl;
    }

    public String getHydrationTargetUrlAlias() {
        return hydrationTargetUrlAlias;
    }
}
