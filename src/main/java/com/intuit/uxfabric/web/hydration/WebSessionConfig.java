package com.intuit.uxfabric.web.hydration;

import android.text.TextUtils;

import com.intuit.uxfabric.utils.EnvironmentType;
import com.intuit.uxfabric.utils.config.ConfigManager;
import com.intuit.uxfabric.utils.util.UrlPerEnv;
import com.intuit.uxfabric.web.WebApp.IWebConfig;
import com.intuit.uxfabric.web.WebApp.IWebSessionExtension;
import com.intuit.uxfabric.web.WebApp.WebAppConfig;
import com.intuit.uxfabric.web.WebApp.WebAppWebSessionExtension;
import com.intuit.uxfabric.web.interfaces.widget.json.IWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WebWidgetDescriptor;
import com.intuit.uxfabric.web.interfaces.widget.json.WidgetDescriptor;
import com.intuit.uxfabric.web.webshell.WebSessionExtension;
import com.intuit.uxfabric.web.webshell.WebShellType;
import com.intuit.uxfabric.web.widget.HydrationStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebSessionConfig is a value object holding a HydrationConfig and an IWebConfig, which can be matched
 * against other WebSessionConfigs or widget descriptors.
 */
public class WebSessionConfig {
    /**
     * Never null once constructed, because initConfigs replaces a null argument with a
     * HydrationConfig whose strategy is none.
     */
    private HydrationConfig hydrationConfig;
    /**
     * Never null once constructed. initConfigs rejects a null web config, so the match methods can
     * call it without a null check.
     */
    private IWebConfig webConfig;


    /**
     * This is the default constructor
     * <p/>
     * The HydrationConfig may be nullable if no hydration required
     * <p/>
     * If IWebConfig is null, IllegalArgumentException will be thrown
     *
     * @param hydrationConfig The HydrationConfig to set in this WebSessionConfig. May be null
     * @param webConfig       The IWebConfig to set in this WebSessionConfig. Required
     */
    public WebSessionConfig(HydrationConfig hydrationConfig, IWebConfig webConfig) throws IllegalArgumentException {
        initConfigs(hydrationConfig, webConfig);
    }

    /**
     * Constructs a WebSessionConfig from the IWebSessionExtension object provided
     * <p/>
     * IWebSessionExtension must be non-null and contain the required hydration and web configuration sections
     *
     * @param iWebSessionExtension The web session extension to turn into a WebSessionConfig
     */
    public WebSessionConfig(IWebSessionExtension iWebSessionExtension) throws IllegalArgumentException {

        if (iWebSessionExtension == null) {
            throw new IllegalArgumentException(
                    "Unable to create a " + "WebSessionConfig from a null WebSessionExtension");
        }
        // Both checks are kept separately. An object that passes both is validated for both, and
        // its web shell settings take precedence below.
        boolean isWebAppWebSessionExtension = iWebSessionExtension instanceof WebAppWebSessionExtension;
        boolean isWebShellWebSessionExtension = iWebSessionExtension instanceof WebSessionExtension;

        if (!isWebAppWebSessionExtension && !isWebShellWebSessionExtension) {
            throw new IllegalArgumentException(
                    "Invalid IWebSessionExtension");
        }
        // if webAppExtension not null, check members' nullability.
        if(isWebAppWebSessionExtension) {
            WebAppWebSessionExtension  webAppExtension = (WebAppWebSessionExtension) iWebSessionExtension;
            if (webAppExtension.hydrationConfig == null || webAppExtension.webAppConfig == null) {
                throw new IllegalArgumentException(
                        "Unable to create a " + "WebSessionConfig from a null WebAppWebSessionExtension");
            }
        }
        // Else if webshellExtension not null, check members' nullability.
        if (isWebShellWebSessionExtension) {
            WebSessionExtension webShellExtension = (WebSessionExtension) iWebSessionExtension;
            if (webShellExtension.hydrationConfig == null || webShellExtension.webShellConfig == null) {
                throw new IllegalArgumentException(
                        "Unable to create a " + "WebSessionConfig from a null WebSessionExtension");
            }
        }
        // Hydration part (applicable to both web app and web shell)
        UrlPerEnv targetUrl = null;
        HydrationStrategy strategy = null;
        String targetUrlAlias = null;
        // The environment is read once, so the hydration target and the web shell or web app URL
        // are resolved for the same environment.
        EnvironmentType env = ConfigManager.INSTANCE.getAppEnvironment();
        if (isWebShellWebSessionExtension) {
            WebSessionExtension webShellExt = (WebSessionExtension) iWebSessionExtension;
            strategy = webShellExt.hydrationConfig.hydrationStrategy;
            targetUrl = webShellExt.hydrationConfig.hydrationTargetUrl;
            targetUrlAlias = webShellExt.hydrationConfig.hydrationTargetUrlAlias;
        }
        else if (isWebAppWebSessionExtension) {
            WebAppWebSessionExtension webAppExt = (WebAppWebSessionExtension) iWebSessionExtension;
            strategy = webAppExt.hydrationConfig.hydrationStrategy;
            targetUrl = webAppExt.hydrationConfig.hydrationTargetUrl;
            targetUrlAlias = webAppExt.hydrationConfig.hydrationTargetUrlAlias;
        }

        // The strategy is required here, unlike the first constructor, which falls back to none.
        if (strategy == null) {
            throw new IllegalArgumentException(
                    "Unable to create a WebSessionConfig with null hydrationStrategy");
        }

        HydrationConfig hydrationConfig;
        // A missing target URL and a URL with no value for the current environment behave the
        // same. For example, a UrlPerEnv that yields "" for the current environment gives a
        // HydrationConfig with the strategy only, and the alias is dropped.
        if (targetUrl != null) {
            String targetUrlString = targetUrl.getUrlForEnvironment(env);
            if (TextUtils.isEmpty(targetUrlString)) {
                hydrationConfig = new HydrationConfig(strategy);
            } else {
                hydrationConfig = new HydrationConfig(strategy, targetUrlString, targetUrlAlias);
            }
        } else {
            hydrationConfig = new HydrationConfig(strategy);
        }

        if(isWebShellWebSessionExtension) {
            WebSessionExtension webShellExt = (WebSessionExtension) iWebSessionExtension;
            WebShellType webShellType = webShellExt.webShellConfig.webShellType;
            if(webShellExt.webShellConfig.webShellUrl == null) {
                throw new IllegalArgumentException(
                        "Unable to create a " +
                                "WebSessionConfig with null webShell Url");
            }
            String webShellUrl = webShellExt.webShellConfig.webShellUrl.getUrlForEnvironment(env);
            boolean allowParallelMode = webShellExt.webShellConfig.allowParallelMode;

            // The shell URL string is passed as resolved. Only the UrlPerEnv itself is
            // null-checked, not its value for this environment.
            WebShellConfig webShellConfig = new WebShellConfig(webShellType, webShellUrl, allowParallelMode);

            initConfigs(hydrationConfig, webShellConfig);
        }
        else if(isWebAppWebSessionExtension) {
            WebAppWebSessionExtension webAppExt = (WebAppWebSessionExtension) iWebSessionExtension;
            if((webAppExt.webAppConfig.webAppUrl == null) || (webAppExt.webAppConfig.webAppName == null)) {
                throw new IllegalArgumentException("Unable to create a webAppConfig with null webAppUrl or null webAppName ");
            }
            String webAppUrl = webAppExt.webAppConfig.webAppUrl.getUrlForEnvironment(env);
            String webAppName = webAppExt.webAppConfig.webAppName;
            boolean allowParallelMode = webAppExt.webAppConfig.allowParallelMode;
            WebAppConfig webAppConfig = new WebAppConfig(webAppName, webAppUrl, allowParallelMode);
            initConfigs(hydrationConfig, webAppConfig);
        }
    }

    /**
     * Compares the provided WebSessionConfig to this object
     * <p/>
     * Both hydration configs must be set (and match) or both must be unset; the web configs must match.
     *
     * @param incoming The incoming WebSessionConfig to match with this object.
     * @return Returns true if match.
     */
    public boolean match(WebSessionConfig incoming) {
        if (incoming == null) {
            return false;
        }

        // Objects built through either constructor always have a non-null hydrationConfig, so this
        // branch is the one they take. The both-null branch only applies if the field is null.
        if (hydrationConfig != null && incoming.hydrationConfig != null) {
            return hydrationConfig.match(incoming.hydrationConfig) && webConfig.match(incoming.webConfig);
        }
        else if (hydrationConfig == null && incoming.hydrationConfig == null) {
            return webConfig.match(incoming.webConfig);
        }
        else {
            return false;
        }
    }

    /**
     * Compares the provided widget descriptor to this object. This is a convenience method to call the webWidget or
     * nonWebWidget match methods, depending on type.
     *
     * @param incoming The incoming widget descriptor to match with this object.
     * @return Returns true if match.
     */
    public boolean match(IWidgetDescriptor incoming) {
        if (incoming == null) {
            return false;
        }
        // Any descriptor that is not a WidgetDescriptor is cast to WebWidgetDescriptor. Callers
        // must pass one of these two types, or the cast throws ClassCastException.
        if(incoming instanceof WidgetDescriptor) {
            return widgetDescriptorMatch((WidgetDescriptor) incoming);
        } else {
            return webWidgetDescriptorMatch((WebWidgetDescriptor) incoming);
        }

    }

    private boolean widgetDescriptorMatch(WidgetDescriptor incomingNonWeb) {
        if (incomingNonWeb == null) {
            return false;
        }

        // If our configs are set and the incoming configs are set, compare them
        if (hydrationConfig != null && incomingNonWeb.platformConfiguration.hydrationStrategy != null) {
            return hydrationConfig.match(incomingNonWeb) && webConfig.match(incomingNonWeb);
        }
        // Else if the configurations aren't set, compare the nested configs
        else if (hydrationConfig == null &&
                HydrationStrategy.none.toString().equals(incomingNonWeb.platformConfiguration.hydrationStrategy)) {
            return webConfig.match(incomingNonWeb);
        }
        // Else the configurations specified don't match, return false
        else {
            return false;
        }
    }

    private boolean webWidgetDescriptorMatch(WebWidgetDescriptor incomingWeb) {
        if (incomingWeb == null) {
            return false;
        }

        // If our configs are set and the incoming configs are set, compare them
        if (hydrationConfig != null && incomingWeb.platformConfiguration.hydrationStrategy != null) {
            return hydrationConfig.match(incomingWeb) && webConfig.match(incomingWeb);
        }
        // Else if the configurations aren't set, compare the nested configs
        else if (hydrationConfig == null &&
                HydrationStrategy.none.toString().equals(incomingWeb.platformConfiguration.hydrationStrategy)) {
            return webConfig.match(incomingWeb);
        }
        // Else the configurations specified don't match, return false
        else {
            return false;
        }
    }

    /**
     * Returns a string representation of the object.
     *
     * @return String Returns a string representing the object.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WebSessionConfig: ");

        // Each section is appended only when its key field is set. For a web app config, the name
        // is checked rather than the shell type.
        if (this.hydrationConfig != null && this.hydrationConfig.getHydrationStrategy() != null) {
            sb.append(hydrationConfig.toString());
        }

        if ((webConfig instanceof WebShellConfig) && (((WebShellConfig) webConfig).getWebShellType() != null)) {
            sb.append(webConfig.toString());
        }
        else if((webConfig instanceof WebAppConfig) && (((WebAppConfig) webConfig).getWebAppName() != null)) {
            sb.append(webConfig.toString());
        }

        return sb.toString();
    }

    /**
     * Returns a new map on each call. Only the hydration strategy and, for a web shell config, the
     * shell type are included. A web app config contributes no entry.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<String, Object>();

        HydrationConfig hConfig = getHydrationConfig();
        if (hConfig != null) {
            result.put("HydrationStrategy", hConfig.getHydrationStrategy().name());
        }

        IWebConfig wConfig = getWebConfig();
        if (wConfig instanceof WebShellConfig) {
            WebShellConfig shellConfig = (WebShellConfig) wConfig;
            if (shellConfig.getWebShellType() != null) {
                result.put("WebShellType", shellConfig.getWebShellType().name());
            }
        }

        return result;
    }

    /******************** Private Methods ********************/

    private void initConfigs(HydrationConfig hydrationConfig, IWebConfig webConfig) throws IllegalArgumentException {
        // Runs before any field is assigned, so a rejected call leaves both fields unset.
        if (webConfig == null) {
            throw new IllegalArgumentException(
                    "Unable to create a " +
                            "WebSessionConfig with a null WebShellConfig");
        }

        // This sets the default that makes hydrationConfig non-null for every constructed
        // instance.
        if (hydrationConfig == null) {
            // Default hydrationConfig to no hydration if null
            hydrationConfig = new HydrationConfig(HydrationStrategy.none);
        }

        this.hydrationConfig = hydrationConfig;

        this.webConfig = webConfig;
    }

    /******************** Getters ********************/

    public HydrationConfig getHydrationConfig() {
        return hydrationConfig;
    }

    public IWebConfig getWebConfig() {
        return webConfig;
    }
}
