/*
 * Contract CacheEngine uses to turn a type and key into a file path.
 */
package com.brivador.android.modules.CacheEngine;

/**
 * CacheableItem
 */
public interface CacheableItem {

	CacheType getType();
    
    String getKey();
    
    CacheEngine getEngine();
}
