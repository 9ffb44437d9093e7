/*
 * Lists the kinds of cached items the cache engine can map to file paths.
 */
package com.brivador.android.rtb.modules.cacheEngine;

public enum CacheType {
    USERIMAGE, ATTACHMENTIMAGE
}
