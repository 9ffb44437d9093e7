package com.intuit.identity.exptplatform.sdk.engine;

import com.intuit.identity.exptplatform.sdk.client.TargetingService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The targeting services of a config, by key.
 */
public class TargetingDataProviderRegistry {

    private final Map<String, TargetingService> services = new ConcurrentHashMap<>();

    public void register(String key, TargetingService targetingService) {
        services.put(key, targetingService);
    }

    public void unregister(String key) {
        services.remove(key);
    }

    public TargetingService getTargetingService(String key) {
        return services.get(key);
    }
}
