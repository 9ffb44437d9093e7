/*
 * Pairs a cache type with the file-name key used to store an item.
 */
package com.brivador.android.rtb.modules.cacheEngine;

public interface CacheableItem {
    CacheType getType();
    String getKey();
}
