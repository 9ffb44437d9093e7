package com.intuit.identity.exptplatform.enums;

/**
 * Whether and when the stored config cache is used.
 */
public enum ActiveConfigCacheEnum {
    NO_CACHE, USE_CACHE_INIT, USE_CACHE_BACKUP
}
