/*
 * Turns a list of queued items into a gzip-compressed JSON array body and returns it with the
 * caller's headers and query parameters in one HTTPTransformResult. transform drives the work:
 * formatPostBody builds the UTF-8 JSON text, compressBody gzips it through the inherited compress
 * and sets the encoding headers, and finally any configured content type is applied. The result
 * object is a field that each transform call fills in place and then returns, so callers share
 * that instance unless setTransformResult replaces it.
 */
package com.intuit.utilities.components.reliabletransmission;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is a default base transformer implementation for a {@link Transformer}.
 * It serialises the objects to JSON and gzip-compresses the body.
 */
public class BaseHTTPTransformer extends GZIPCompressor implements Transformer, PostBodyEncoder {

    private String contentType;
    private HTTPTransformResult transformResult = new HTTPTransformResult();
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    public BaseHTTPTransformer() {

    }

    @Override
    public byte[] formatPostBody(List<Object> objects) throws Exception {
        // Each element is serialised with Item as its declared type. The JSON strings are then
        // joined by List.toString, which wraps them in brackets with ", " between them, so two
        // items give "[{...}, {...}]", a valid JSON array.
        List<String> serializedObjects = new ArrayList<>();
        for (Object object : objects) {
            serializedObjects.add(gson.toJson(object, Item.class));
        }
        return serializedObjects.toString().getBytes(StandardCharsets.UTF_8);

    }

    @Override
    public HTTPTransformResult transform(Map<String, String> headers, Map<String, String> queryParamsMap, List<Object> objects) throws Exception {
        // A null list is logged and yields null, not an empty body.
        if (objects == null) {
            Log.d("ReliableTransmission", "Objects list to transform cannot be null");
            return null;
        }

        byte[] result = formatPostBody(objects);

        transformResult.getHeaders().putAll(headers);
        transformResult.getQueryParams().putAll(queryParamsMap);
        // Compression also writes Content-Encoding gzip and Content-Type application/json into the
        // result's headers, overwriting any caller values for those keys.
        transformResult.setBody(compressBody(result, transformResult.getHeaders()));
        // This runs after compression, so a configured content type replaces the application/json
        // default set by addCompressionHeaders.
        if (contentType != null) {
            transformResult.getHeaders().put("Content-Type", getContentType());
        }
        return transformResult;
    }

    public byte[] compressBody(byte[] body, Map<String, String> headers) throws IOException {
        byte zippedBody[] = compress(body);
        addCompressionHeaders(headers);
        return zippedBody;
    }

    private void addCompressionHeaders(Map<String, String> headers) {
        headers.put("Content-Encoding", "gzip");
        headers.put("Content-Type", "application/json");
    }

    public String getContentType() {
        return contentType;
    }

    public HTTPTransformResult getTransformResult() {
        return transformResult;
    }

    @Override
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    public void setTransformResult(HTTPTransformResult transformResult) {
        this.transformResult = transformResult;
    }
}
