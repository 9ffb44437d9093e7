/*
 * Turns JSON text sent over the web bridge into a JSONObject and then into a BridgeMessage.
 * Context and payload become flat string maps. Parse failures are logged and give null or an empty
 * map rather than an exception. A caller typically runs parseBridgeMessage and then passes its
 * result to populateBridgeMessage, which is null-tolerant.
 */
package com.intuit.uxfabric.web.bridge;

import android.text.TextUtils;

import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.web.bridge.json.BridgeMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeUtils {
    // Logger Tag Name
    private static final String TAG = "BridgeUtils";
    /**
     * Returns null for null or empty text and for text that fails to parse, so callers check one
     * null case.
     */
    public static JSONObject parseBridgeMessage(String jsonEvent) {
        if (TextUtils.isEmpty(jsonEvent)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonEvent);
        } catch (JSONException e) {
            Logger.logError(TAG, e.toString());
        }
        return jsonObject;
    }

    /**
     * Missing category, command or callbackID become empty strings through optString, and missing
     * or non-object context and payload become empty maps, so a non-null input never leaves these
     * fields null.
     */
    public static BridgeMessage populateBridgeMessage(JSONObject jsonBridgeData) {
        BridgeMessage bridgeMessage = null;

        if (jsonBridgeData != null) {
            bridgeMessage = new BridgeMessage();

            bridgeMessage.category = jsonBridgeData.optString("category");
            bridgeMessage.command = jsonBridgeData.optString("command");
            bridgeMessage.context = populateMap(jsonBridgeData.optJSONObject("context"));
            bridgeMessage.payload = populateMap(jsonBridgeData.optJSONObject("payload"));
            bridgeMessage.callbackID = jsonBridgeData.optString("callbackID");
        }

        return bridgeMessage;
    }

    /**
     * Every value is stored as its string form: {"n":1,"o":{"b":2}} gives "n" → "1" and "o" →
     * "{\"b\":2}". Nested structure is therefore kept only as JSON text.
     */
    public static Map<String, Object> populateMap(JSONObject jsonMap)   {
        Map<String,Object> map = new HashMap<>();
        if(jsonMap != null)   {
            for(Iterator<String> iter = jsonMap.keys(); iter.hasNext();) {
                String key = iter.next();
                map.put(key, jsonMap.optString(key));
            }
        }
        return map;
    }

    /**
     * Unparseable text is logged and yields an empty map instead of throwing.
     */
    public static Map<String, Object> populateMap(String jsonString)   {
        Map<String,Object> map = new HashMap<>();
        try {
            JSONObject jsonMap = new JSONObject(jsonString);
            map = populateMap(jsonMap);
        } catch (JSONException e) {
            Logger.logError("BridgeUtils", "BridgeUtils: jsonString : " + jsonString +" exception.");
        }
        return map;
    }

    /**
     * Copies only when the key is present; a present key whose value is null is copied as null.
     */
    public static void populateErrorInfo(String key, Map<String,Object> sourceMap, Map<String,Object> targetMap) {
        if (sourceMap.containsKey(key)){
            targetMap.put(key, sourceMap.get(key));
        }
    }
}
