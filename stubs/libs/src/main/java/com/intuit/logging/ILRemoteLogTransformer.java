// Stand-in for the IntuitLogging SDK: posts the queued log messages themselves as one gzipped JSON array.
package com.intuit.logging;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.intuit.utilities.components.reliabletransmission.BaseHTTPTransformer;
import com.intuit.utilities.components.reliabletransmission.Item;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class ILRemoteLogTransformer extends BaseHTTPTransformer {
    private final Gson gson = new Gson();
    // Set for the v1 (ILLogMessage) form; both forms are sent as the array of messages.
    private boolean v1Legacy;

    public void setV1Legacy(boolean v1Legacy) {
        this.v1Legacy = v1Legacy;
    }

    // Stored items hold each message as its JSON text; other objects are written with Gson.
    @Override
    public byte[] formatPostBody(List<Object> objects) throws Exception {
        JsonArray messages = new JsonArray();
        for (Object object : objects) {
            Object message = object instanceof Item ? ((Item) object).getObject() : object;
            if (message instanceof String) {
                messages.add(JsonParser.parseString((String) message));
            } else {
                messages.add(gson.toJsonTree(message));
            }
        }
        return messages.toString().getBytes(StandardCharsets.UTF_8);
    }
}
