// Stand-in for the IXP experimentation SDK's cache manager: keeps the name of the caching provider configured.
package com.intuit.identity.exptplatform.assignment;

public class IXPCacheManager {

    private static volatile String cacheProvider;

    public static void setCacheProvider(String provider) {
        cacheProvider = provider;
    }
}
