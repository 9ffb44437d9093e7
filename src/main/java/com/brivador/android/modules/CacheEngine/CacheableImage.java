/*
 * Builds the file name under which CacheEngine stores a user or attachment image, joining a kind
 * label, the stored company id and the URL-encoded id with underscores.
 */
package com.brivador.android.modules.CacheEngine;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;

/**
 * CacheableImage
 */
public class CacheableImage implements CacheableItem {

	public final String LOG_TAG = getClass().getName();
	private String uniqueKey;
	
	public CacheableImage(String classType, String id) {
        String companyId = new BrivaDorDataHelper(BrivaDorMobile.getContext()).getPreference("company_id");
        if(companyId == null)
        {
            TLog.error(LOG_TAG, "CacheableImage - clientId token not found!");
            // With no stored company id, the key is only kind and id, e.g. "user" and "42" give
            // "user_42".
            this.uniqueKey = classType + "_" + id;
        }
        else
        {
                this.uniqueKey = classType + "_" + companyId + "_" + id;
        }
	}
	
	@Override
	public CacheType getType() {
		// Always USERIMAGE, whatever kind built the key; CacheEngine paths both types alike.
		return CacheType.USERIMAGE;
	}

	@Override
	public String getKey() {
		return uniqueKey;
	}

	@Override
	public CacheEngine getEngine() {
		return CacheEngine.shared;
	}
}
