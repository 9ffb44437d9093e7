/*
 * Builds the file name for a cached image from its kind (such as "user" or "attachment"), the
 * stored "company_id" preference when there is one, and the already-encoded key, joined by
 * underscores. For example, kind "user", company "42" and key "abc" give "user_42_abc"; with no
 * company value the name is just "user_abc", and an error is logged.
 */
package com.brivador.android.rtb.modules.cacheEngine;

import com.brivador.android.rtb.modules.settings.PreferenceService;
import com.brivador.android.utils.TLog;

public class CacheableImage implements CacheableItem {
    private final String uniqueKey;
    CacheableImage(String imageType, String imageKey)
    {
        String clientKey = PreferenceService.INSTANCE.get("company_id");
        if(clientKey == null){
            TLog.error("CacheableImage - clientId token not found!");
            uniqueKey = imageType + "_" + imageKey;
        }
        else{
            uniqueKey = imageType + "_" + clientKey + "_" + imageKey;
        }
    }

    @Override
    public CacheType getType()
    {
        // Every instance reports USERIMAGE, even one built for an attachment; the engine's path
        // lookup treats both types alike.
        return CacheType.USERIMAGE;
    }

    @Override
    public String getKey(){
        return uniqueKey;
    }
}
