// Stand-in for the IntuitLogging SDK: builds the providers a configuration names, endpoint URLs, and the merged properties of one log call.
package com.intuit.logging;

import com.intuit.logging.config.Endpoint;
import com.intuit.logging.config.ILConfiguration;
import com.intuit.logging.config.ILProviderConfig;
import com.intuit.logging.exception.ILException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ILLoggingUtility {

    // "remote" providers send through reliable transmission, "local" ones write to the console;
    // "custom" providers are the app's own, added with IntuitLogging.addProvider.
    public static List<ILProvider> getProviders(ILConfiguration config) throws ILException {
        List<ILProvider> providers = new ArrayList<>();
        if (config.getProviders() == null) {
            return providers;
        }
        for (Map.Entry<String, ILProviderConfig> entry : config.getProviders().entrySet()) {
            String type = entry.getValue().getProviderType();
            if ("remote".equalsIgnoreCase(type)) {
                try {
                    providers.add(new ILRemoteLogProvider(entry.getKey(), config));
                } catch (ILException e) {
                    throw e;
                } catch (Exception e) {
                    throw new ILException(e);
                }
            } else if ("local".equalsIgnoreCase(type)) {
                providers.add(new ILConsoleLogProvider(entry.getKey(), config));
            }
        }
        return providers;
    }

    // protocol://host[:port]/basepath; query parameters are added per request.
    public static String urlBuilder(Endpoint endpoint) {
        StringBuilder url = new StringBuilder();
        url.append(endpoint.getProtocol()).append("://").append(endpoint.getHost());
        if (endpoint.getPort() != null) {
            url.append(':').append(endpoint.getPort());
        }
        String basepath = endpoint.getBasepath();
        if (basepath != null && !basepath.isEmpty()) {
            if (!basepath.startsWith("/")) {
                url.append('/');
            }
            url.append(basepath);
        }
        return url.toString();
    }

    // The configuration's properties, then the provider's, then the call's; later ones win.
    public static Map<String, Object> mergeRunTimeProps(Map<String, Object> props, ILConfiguration config, String providerName) {
        Map<String, Object> merged = new HashMap<>();
        if (config != null) {
            if (config.getAdditionalProps() != null) {
                merged.putAll(config.getAdditionalProps());
            }
            ILProviderConfig providerConfig = config.getProviders() == null ? null : config.getProviders().get(providerName);
            if (providerConfig != null && providerConfig.getAdditionalProps() != null) {
                merged.putAll(providerConfig.getAdditionalProps());
            }
        }
        if (props != null) {
            merged.putAll(props);
        }
        return merged;
    }
}
