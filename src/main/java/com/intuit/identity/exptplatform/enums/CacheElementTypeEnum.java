package com.intuit.identity.exptplatform.enums;

/**
 * Which elements a cache load covers.
 */
public enum CacheElementTypeEnum {
    ALL, EXPERIMENTS_ONLY, FEATURE_FLAGS_ONLY
}
