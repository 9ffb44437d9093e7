/*
 * Kinds of cached item; CacheEngine stores both in one images folder.
 */
package com.brivador.android.modules.CacheEngine;

public enum CacheType {	
	USERIMAGE,
    ATTACHMENTIMAGE,
}
