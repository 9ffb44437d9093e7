/*
 * Volley string request set up with a long retry policy; the headers it records while parsing can
 * be read back through getResponseHeaders once a response has arrived.
 */
package com.brivador.android.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.brivador.android.api.BrivaDorAPI;

import java.util.Map;

/**
 * Stores the response headers and lets BrivaDorAPI parse the response first. Plain string parsing
 * is used only when that returns null.
 */
public class BrivaDorStringRequest extends StringRequest{
    private Map<String, String> responseHeaders;
    public BrivaDorStringRequest(int method, String url,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // DefaultRetryPolicy gets a 30000 ms first timeout, 5 retries and a multiplier of 1.0,
        // which adds the current timeout to itself on each retry, giving 30000, 60000, 120000 ms
        // and so on.
        setRetryPolicy(getDefaultRetryPolicy());
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        this.responseHeaders = response.headers;
        Response<String> parsedResponse = BrivaDorAPI.parseVolleyResponse(response);
        if(parsedResponse == null){
            parsedResponse = super.parseNetworkResponse(response);
        }

        return parsedResponse;
    }

    private RetryPolicy getDefaultRetryPolicy(){
        return new DefaultRetryPolicy(30000, 5, 1.0F);
    }

    /**
     * Null until parseNetworkResponse has run for a response.
     */
    public Map<String, String> getResponseHeaders(){
        return this.responseHeaders;
    }
}
