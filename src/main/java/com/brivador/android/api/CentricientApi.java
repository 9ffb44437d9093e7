/*
 * Asks a remote endpoint whether agents are available and passes the answer to the caller as a
 * Boolean. A lazily built singleton owns one Volley queue. fetchAgentsAvailable tags each request
 * so that cancelRequests can drop pending requests with the same tag.
 */
package com.brivador.android.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brivador.android.data.TLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CentricientApi {

    /**
     * A tag that callers can pass to both fetchAgentsAvailable and cancelRequests.
     */
    public static final String AGENTS_AVAILABLE_TAG = "AGENTS_AVAILABLE_TAG";

    public final String LOG_TAG = this.getClass().getName();
    private RequestQueue mRequestQueue;
    private static CentricientApi instance = null;

    /**
     * The first call builds the instance with its context; later calls return that instance and
     * ignore their context argument.
     */
    public static CentricientApi getInstance(Context context){
        if(instance == null){
            instance = new CentricientApi(context);
        }
        return instance;
    }

    /**
     * This constructor is private, because this class is a singleton.
     */
    private CentricientApi(Context context){
        // Every request from this class goes through this one queue, whose HurlStack uses the
        // socket factory from BrivaDorAPI.
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(null, BrivaDorAPI.getComodoSSLSocketFactory(context)));
    }

    /**
     * Both listeners may be null. A success response with no boolean "available" field still
     * reaches listener, as false; network errors are logged and forwarded to errorListener.
     */
    public void fetchAgentsAvailable(final String tag, final Response.Listener<Boolean> listener, final Response.ErrorListener errorListener){
        String centricientAgentsAvailableUrl = "https://brivador.centricient.com/api/v0/agents-available";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                centricientAgentsAvailableUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Default kept when parsing fails, so listener gets a value on every
                        // successful response.
                        Boolean agentsAvailable = false;

                        try{
                            agentsAvailable = response.getBoolean("available");
                        } catch (JSONException e) {
                            TLog.error(LOG_TAG, "Unable to parse Centricient response: " + response.toString());
                        }

                        if(listener != null){
                            listener.onResponse(agentsAvailable);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TLog.error(LOG_TAG, "onRequestFailure: " + error.getLocalizedMessage());
                        if(errorListener != null){
                            errorListener.onErrorResponse(error);
                        }
                    }
                });

        // Lets cancelRequests remove this request when given the same tag, for example
        // AGENTS_AVAILABLE_TAG.
        jsonObjectRequest.setTag(tag);
        mRequestQueue.add(jsonObjectRequest);
    }

    public void cancelRequests(String tag){
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
