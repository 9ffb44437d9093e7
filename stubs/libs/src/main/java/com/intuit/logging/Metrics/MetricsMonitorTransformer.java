// Stand-in for the IntuitLogging SDK: writes metrics snapshots as a gzipped JSON array.
package com.intuit.logging.Metrics;

import com.google.gson.Gson;
import com.intuit.utilities.components.reliabletransmission.BaseHTTPTransformer;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class MetricsMonitorTransformer extends BaseHTTPTransformer {
    private final Gson gson = new Gson();

    @Override
    public byte[] formatPostBody(List<Object> objects) throws Exception {
        return gson.toJson(objects).getBytes(StandardCharsets.UTF_8);
    }
}
