// Stand-in for the IXP experimentation SDK's cache manager: keeps the name of the caching provider configured and the experiment caches (live and evicted), which stay empty as no experiment data service can be reached.
package com.intuit.identity.exptplatform.assignment;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.intuit.identity.exptplatform.assignment.entities.Experiment;

public class IXPCacheManager {

    private static volatile String cacheProvider;

    private static final IXPCacheManager INSTANCE = new IXPCacheManager();

    private final Cache<Integer, Experiment> experimentCache = CacheBuilder.newBuilder().build();

    private final Cache<Integer, Experiment> evictedExperimentCache = CacheBuilder.newBuilder().build();

    public static void setCacheProvider(String provider) {
        cacheProvider = provider;
    }

    public static IXPCacheManager getInstance() {
        return INSTANCE;
    }

    public Cache<Integer, Experiment> getExperimentCache() {
        return experimentCache;
    }

    public Cache<Integer, Experiment> getEvictedExperimentCache() {
        return evictedExperimentCache;
    }
}
