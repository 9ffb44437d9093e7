package com.intuit.utilities.components.reliabletransmission;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Room type converters of SQLiteItemStore: a NetworkRequest's header and query-parameter maps are
 * stored as JSON text.
 */
public class DataConversion {
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {}.getType();

    @TypeConverter
    public static String fromMap(Map<String, String> map) {
        return map == null ? null : new Gson().toJson(map);
    }

    @TypeConverter
    public static Map<String, String> toMap(String value) {
        return value == null ? null : new Gson().<Map<String, String>>fromJson(value, MAP_TYPE);
    }
}
