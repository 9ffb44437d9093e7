// Stand-in for the ReliableTransmission library: turns a batch of items into the body, headers and query of one request.
package com.intuit.utilities.components.reliabletransmission;

import java.util.List;
import java.util.Map;

public interface Transformer {
    HTTPTransformResult transform(Map<String, String> headers, Map<String, String> queryParamsMap, List<Object> objects) throws Exception;

    void setContentType(String contentType);
}
