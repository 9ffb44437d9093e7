/*
 * Builds Gson configurations that refuse implicit type conversion when reading JSON, so a value
 * must already have the JSON kind its Java type expects. Each deserializer checks the element's
 * kind, and for short and int its range, before converting, and throws JsonParseException
 * otherwise. The serializers simply wrap the value in a JsonPrimitive. JsonArray gets a
 * stream-level adapter through a factory rather than a tree deserializer. GsonBuilder() adds
 * NullCheckCollectionAdapterFactory on top of typeSafeGsonBuilder(), so typeSafeGsonBuilder()
 * alone is the variant without it.
 */
package com.dorrotro.android.client.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

@SuppressWarnings("unused")
public class StrictTypeAdapter {

    /**
     * Returns a new builder on every call, so a caller can add its own settings before create()
     * without affecting other callers.
     */
    public static GsonBuilder GsonBuilder() {
        return typeSafeGsonBuilder().registerTypeAdapterFactory(new NullCheckCollectionAdapterFactory());
    }

    /**
     * Builds a gson builder configured with type adapters that will not perform implicit type conversion. The
     * goal is to make gson act like a "strict" JSon library. Note that only primitive types (ie- Boolean,
     * Integer, Short, Long, String) and JsonArray are covered by this method.
     *
     * @return GsonBuilder - Without registered NullCheckCollectionAdapterFactory
     */
    protected static GsonBuilder typeSafeGsonBuilder() {
        // A fresh builder per call, so the registrations below are never shared between Gson
        // instances.
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Ban implicit booleans
        gsonBuilder.registerTypeAdapter( Boolean.TYPE, new JsonBooleanSerializer());
        // Both the primitive TYPE and the boxed class are registered because Gson picks adapters
        // by exact type: a boolean field would otherwise fall back to the default adapter while
        // Boolean used this one.
        gsonBuilder.registerTypeAdapter( Boolean.class, new JsonBooleanSerializer());

        // Ban implicit integers
        gsonBuilder.registerTypeAdapter( Integer.TYPE, new JsonIntegerSerializer());   // int
        gsonBuilder.registerTypeAdapter( Integer.class, new JsonIntegerSerializer());  // Integer

        // Ban implicit shorts
        gsonBuilder.registerTypeAdapter( Short.TYPE, new JsonShortSerializer());   // short
        gsonBuilder.registerTypeAdapter( Short.class, new JsonShortSerializer());  // Short

        // Ban implicit long
        gsonBuilder.registerTypeAdapter( Long.TYPE, new JsonLongSerializer());   // long
        gsonBuilder.registerTypeAdapter( Long.class, new JsonLongSerializer());  // Long

        // Ban non-string values for strings
        gsonBuilder.registerTypeAdapter( String.class,  new JsonStringSerializer());

        // Registered as a factory so it matches any TypeToken whose raw type is JsonArray.
        gsonBuilder.registerTypeAdapterFactory(new JsonArrayTypeAdapterFactory());

        return  gsonBuilder;
    }

    public static class JsonArrayTypeAdapterFactory implements TypeAdapterFactory {
        /**
         * Private constructors here and on the nested classes below mean only StrictTypeAdapter
         * creates these instances.
         */
        private JsonArrayTypeAdapterFactory() {}

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (type.getRawType() == JsonArray.class) {
                return (TypeAdapter<T>) new JsonArrayAdapter();
            }
            // Returning null tells Gson this factory does not handle the type, so it goes on to
            // the next factory.
            return null;
        }
    }

    public static class JsonArrayAdapter extends TypeAdapter<JsonArray> {
        private JsonArrayAdapter() {}

        @Override
        public JsonArray read(JsonReader in) throws IOException {
            // Peeking without consuming lets the error name the actual token, e.g. a string "[1]"
            // reports STRING instead of being accepted as an array.
            if (in.peek() != JsonToken.BEGIN_ARRAY) {
                throw new JsonParseException("Expected JsonArray but found " + in.peek());
            }
            JsonArray array = new JsonArray();
            in.beginArray();
            while (in.hasNext()) {
                // Each element is read as a full tree, so nested objects and arrays are kept as
                // they are and are not checked for kind.
                array.add(JsonParser.parseReader(in));
            }
            in.endArray();
            return array;
        }

        @Override
        public void write(JsonWriter out, JsonArray value) throws IOException {
            out.beginArray();
            for (JsonElement element : value) {
                // Writes each element's JSON text as is, without running it through Gson's
                // serializers again.
                out.jsonValue(element.toString());
            }
            out.endArray();
        }
    }

    public static class JsonShortSerializer implements JsonSerializer<Short>, JsonDeserializer<Short> {
        private JsonShortSerializer() {}

        @Override
        public Short deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Gson's getAsJsonPrimitive throws IllegalStateException for objects, arrays and JSON
            // null, so those fail here before the number check.
            JsonPrimitive prim = json.getAsJsonPrimitive();

            // Rejects non-numbers such as "5" or true, and numbers outside the short range: 40000
            // is above 32767 and fails, while -32768 passes.
            if (!prim.isNumber() || (prim.getAsLong() > Short.MAX_VALUE) || (prim.getAsLong() < Short.MIN_VALUE))
                throw new JsonParseException(json + " is not a valid short value");

            return prim.getAsShort();
        }

        @Override
        public JsonElement serialize(Short src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    public static class JsonIntegerSerializer implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
        private JsonIntegerSerializer() {}

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JsonPrimitive prim = json.getAsJsonPrimitive();

            // Same check with the int bounds: 2147483648 is above Integer.MAX_VALUE and is
            // rejected, 2147483647 passes.
            if (!prim.isNumber() || (prim.getAsLong() > Integer.MAX_VALUE) || (prim.getAsLong() < Integer.MIN_VALUE))
                throw new JsonParseException(json + " is not a valid integer value");

            return prim.getAsInt();
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    public static class JsonLongSerializer implements JsonSerializer<Long>, JsonDeserializer<Long> {
        private JsonLongSerializer() {}

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            JsonPrimitive prim = json.getAsJsonPrimitive();

            // Only the kind is checked here; there is no narrower range than long itself.
            if (!prim.isNumber())
                throw new JsonParseException(json + " is not a valid long value");

            prim.getAsLong(); // Throws on values that cannot be parsed as a long

            return prim.getAsLong();
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    public static class JsonBooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
        private JsonBooleanSerializer() {}

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // The isJsonPrimitive check must come first because getAsJsonPrimitive throws on
            // objects and arrays; the string "true" and the number 1 are both rejected.
            if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isBoolean())
                throw new JsonParseException(json + " is not a boolean value");

            return json.getAsBoolean();
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    public static class JsonStringSerializer implements JsonSerializer<String>, JsonDeserializer<String> {
        private JsonStringSerializer() {}

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Rejects numbers, booleans and JSON null, so 123 is never turned into "123".
            if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString())
                throw new JsonParseException(json + " is not a valid String value");

            return json.getAsString();
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
