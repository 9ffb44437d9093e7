package com.intuit.utilities.components.reliabletransmission;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

/**
 * Stores an Item's object as text: a String as is, anything else as its JSON form (as Item sizes
 * it). Read back, the object is that text.
 */
public class ItemTypeConverter {
    @TypeConverter
    public String toString(Object object) {
        if (object == null || object instanceof String) {
            return (String) object;
        }
        return new Gson().toJson(object);
    }

    @TypeConverter
    public Object toObject(String value) {
        return value;
    }
}
