/*
 * Holds widget load properties in a string-keyed map that one shared Gson instance builds from
 * JSON and writes back to JSON.
 */
package com.intuit.uxfabric.web.interfaces.widget;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class WidgetLoadInitialProperties extends HashMap<String, Object> {
  static final Gson GSON = new Gson();

  public static final String SUPPORT_NATIVE_ELEMENTS = "supportNativeElements";

  public WidgetLoadInitialProperties() {
  }

  public WidgetLoadInitialProperties(String initialPropertiesJson) {
    initFromJson(initialPropertiesJson);
  }

  public WidgetLoadInitialProperties(Map<String, Object> map) {
    super(map);
  }

  /**
   * A key that maps to null returns null, not defaultValue, because presence is tested with
   * containsKey.
   */
  public Object get(String key, Object defaultValue) {
    return containsKey(key) ? super.get(key) : defaultValue;
  }

  public String toJson() {
    return GSON.toJson(this);
  }

  protected void initFromJson(String json) {
    // Null or empty input becomes an empty object, so the map stays empty.
    if(json == null || json.equals("")) {
      json = "{}";
    }
    Map<String, Object> mapFromJson = GSON.fromJson(json, Map.class);
    this.putAll(mapFromJson);
  }

}
