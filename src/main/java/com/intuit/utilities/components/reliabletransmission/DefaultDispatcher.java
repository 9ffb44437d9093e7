/*
 * Sends persisted network requests over Volley and reports each outcome through an optional
 * DispatcherCallback. dispatch first checks connectivity, then either asks the callback for
 * permission through dispatchInitiated or sends at once. transmitNetworkRequest appends the
 * request's query parameters to its URL, sets a retry policy and adds a tagged, uncached
 * StringRequest to a request queue that is created lazily. The Volley listeners map a response to
 * dispatchSuccess and an error to dispatchFailed.
 */
package com.intuit.utilities.components.reliabletransmission;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * {@link DefaultDispatcher} is a default {@link Dispatcher} implementation.
 */
public class DefaultDispatcher implements Dispatcher, NetworkSender {

    /**
     * Supplies the application context used both for the connectivity check and for creating the
     * Volley queue.
     */
    private Application application;
    /**
     * Stays null until the first send needs it; see getRequestQueue.
     */
    private RequestQueue volleyRequestQueue;
    /**
     * When null, each request gets a single-attempt DefaultRetryPolicy built from the
     * configuration timeout.
     */
    private RetryStrategy retryStrategy;
    private RTConfiguration configuration;
    /**
     * Optional; without it, requests are sent without a permission step and their results are only
     * logged.
     */
    private DispatcherCallback dispatcherCallback;

    public DefaultDispatcher(Application application, RTConfiguration configuration, RetryStrategy strategy) {
            try {
                retryStrategy = strategy;
                this.configuration = configuration;
                this.application = application;
            } catch (Exception ex) {
            Log.d("ReliableTransmission" , Log.getStackTraceString(ex));
            }
    }

    public DefaultDispatcher(Application application, RTConfiguration configuration) {
        this(application, configuration, null);
    }

    @Override
    public void setDispatcherCallback(DispatcherCallback dispatcherCallback) {
        this.dispatcherCallback = dispatcherCallback;
    }

    public DispatcherCallback getDispatcherCallback() {
        return dispatcherCallback;
    }

    @Override
    public void dispatch(final NetworkRequest networkRequest) {
        // A null request is logged and dropped without any callback.
        if (networkRequest == null) {
            Log.d("ReliableTransmission", "Network request is null, nothing to dispatch");
            return;
        }
        // When offline, the request is reported as skipped, not failed, and nothing is queued.
        if (!isNetworkAvailable()) {
            Log.d("ReliableTransmission", "No network connection available.");
            if (dispatcherCallback != null) {
                dispatcherCallback.dispatchSkipped(this, networkRequest);
            }
            return;
        }
        if (dispatcherCallback != null) {
            final Dispatcher currentDispatcher = this;
            // The callback decides whether sending may go ahead. A false status is reported
            // through dispatchFailed with a synthetic VolleyError, so callers handle it like a
            // transport error.
            dispatcherCallback.dispatchInitiated(this, networkRequest, new RTCompletionCallback() {
                @Override
                public void onCompletion(Boolean status) {
                    if (status) {
                        transmitNetworkRequest(networkRequest);
                    } else {
                        Log.e("ReliableTransmission", "Dispatch initialization failed, will retry later");
                        dispatcherCallback.dispatchFailed(currentDispatcher, networkRequest, new VolleyError("Dispatch initialization failed, will retry later"));
                    }
                }
            });
        } else {
            transmitNetworkRequest(networkRequest);
        }
    }

    @Override
    public void transmitNetworkRequest(final NetworkRequest request) {
        try {
            Listener<String> volleyResponseListener = getVolleyResponseListener(request);
            ErrorListener volleyErrorListener = getVolleyErrorListener(request);

            // The request's stored URL is replaced only while the Volley request is built, then
            // restored, so transmitting the same request again appends the parameters once.
            String originalUrl = request.getUrl();
            request.setUrl(appendQueryParamsToUrl(request));
            StringRequest stringRequest;
            try {
                // A failure while building the Volley request still reaches the finally block, so
                // the stored URL is always restored.
                stringRequest = new VolleyStringRequest(request, volleyResponseListener, volleyErrorListener);
            } finally {
                request.setUrl(originalUrl);
            }

            if (retryStrategy != null) {
                stringRequest.setRetryPolicy(retryStrategy);
            } else {
                // no retries at the transport level
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(configuration.getRequestTimeoutSeconds() * 1000,
                        0, 0.0F));
            }
            // Tagging with the request id lets queued Volley requests be matched or cancelled per
            // request.
            addToVolleyRequestQueue(stringRequest, request.getId());
        } catch (Exception e) {
            Log.d("ReliableTransmission" , Log.getStackTraceString(e));
        }
    }

    protected Listener<String> getVolleyResponseListener(final NetworkRequest request) {
        final Dispatcher dispatcher = this;
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ReliableTransmission", "Response Received From Endpoint From Request with id " + request.getId());
                if (dispatcherCallback != null) {
                    // The raw response body string is passed through unchanged.
                    dispatcherCallback.dispatchSuccess(dispatcher, request, response);
                }
            }
        };
    }

    protected ErrorListener getVolleyErrorListener(final NetworkRequest request) {
        final Dispatcher dispatcher = this;
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ReliableTransmission", error.toString());
                if (dispatcherCallback != null) {
                    dispatcherCallback.dispatchFailed(dispatcher, request, error);
                }
            }
        };
    }

    protected String appendQueryParamsToUrl(NetworkRequest request) {
        // Uri.Builder encodes each value and keeps any query already in the URL, so "/path?a=1"
        // with {b: "2"} becomes "/path?a=1&b=2". Parameters follow the map's key iteration order.
        Uri.Builder builder = Uri.parse(request.getUrl()).buildUpon();
        Map<String, String> queryParams = request.getQueryParams();
        for(String queryParamKey : queryParams.keySet()){
            builder.appendQueryParameter(queryParamKey, queryParams.get(queryParamKey));
        }
        return builder.build().toString();
    }

    protected RequestQueue getRequestQueue() throws Exception {
        if (volleyRequestQueue == null) {
            // If the context is null the queue stays null and every later send is dropped in
            // addToVolleyRequestQueue.
            if (application.getApplicationContext() != null) {
                volleyRequestQueue = Volley.newRequestQueue(application.getApplicationContext());
            }
        }
        return volleyRequestQueue;
    }

    protected <T> void addToVolleyRequestQueue(Request<T> request, String requestTag) throws Exception {
        // Requests without an id share the fixed "ReliableTransmission" tag.
        if (requestTag == null) {
            request.setTag("ReliableTransmission");
        } else {
            request.setTag(requestTag);
        }
        // Caching is off, so a retried send always reaches the network instead of replaying a
        // cached response.
        request.setShouldCache(false);

        if (getRequestQueue() != null) {
            getRequestQueue().add(request);
        }
    }

    protected boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) application.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when there is an active network and it reports itself connected. Any
            // exception, such as a missing context, counts as offline.
            return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
        } catch (Exception ex) {
            Log.e("ReliableTransmission", ex.getMessage());
        }
        return false;
    }

}
