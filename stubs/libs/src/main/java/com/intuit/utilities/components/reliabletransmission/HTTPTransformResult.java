// Stand-in for the ReliableTransmission library: body, headers and query parameters a Transformer produced.
package com.intuit.utilities.components.reliabletransmission;

import java.util.HashMap;
import java.util.Map;

public class HTTPTransformResult {
    private byte[] body;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> queryParams = new HashMap<>();

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }
}
