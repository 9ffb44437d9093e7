package com.intuit.identity.exptplatform.sdk.client;

/**
 * Told when the client's experiment cache has been loaded or refreshed, or failed to be.
 */
public interface CacheStateChangeListener {
    void onCacheInitialize();

    void onCacheInitializationFailure(Exception exception);

    void onCacheRefresh();

    void onCacheRefreshFailure(Exception exception);
}
