// Stand-in for the DorroTro FIDO client SDK: the Gson setup for its JSON messages (JsonObject members are read and written as JSON objects, nulls are kept).
package com.dorrotro.android.client.utils;

import com.google.gson.GsonBuilder;

public final class JsonObjectAdapter {

    private JsonObjectAdapter() {
    }

    public static GsonBuilder GsonBuilder() {
        return new GsonBuilder().serializeNulls();
    }
}
