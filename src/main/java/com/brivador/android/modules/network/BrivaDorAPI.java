/*
 * Sends blocking HTTP requests to the API server through Volley and returns each reply as a
 * JSONObject. The public apiGet, apiPost and apiPut methods first refresh baseUrl from RetrofitApi
 * and build the URL. They then hand off to sendSynchronousJSONRequest or
 * sendSynchronousFormPostRequest, which put a string request on BrivaDorRequestQueue and wait on a
 * RequestFuture. handleVolleyException turns failures into an IOException that carries the
 * response body, a ConnectException or a TimeoutException, and GETs also back off and retry on
 * 429. Headers are copied from RetrofitApi once, at construction, and every instance must be built
 * off the main thread.
 */
package com.brivador.android.modules.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.intuit.workforcecommons.ThreadUtil;
import com.intuit.workforcecommons.util.SystemWrapper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.network.retrofit.RetrofitApi;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine;
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel;
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaDorAPI {
    /***
     * <h1>Data Definitions</h1>
     */
    private Context context;
    private Boolean auth;
    /**
     * Null until getApiServerHost runs. Every public api method calls getApiServerHost before
     * building a URL, so each request uses the server address current at that moment.
     */
    public String baseUrl = null;
    /**
     * Written only on the success paths of the two send methods, so it stays null until a request
     * on this instance succeeds.
     */
    private Date lastServerDateTime = null;
    private DateTimeHelper dateTimeHelper;

    //Local datastore data helper used to access local database
    private BrivaDorDbHandler db = null;

    //Data helper class that allows calls with correct syntax of JSON
    private BrivaDorDataHelper dataHelper;

    /***
     * BrivaDorAPI
     * Creates an instance of BrivaDorAPI
     * @param contextNotification Current state of the app
     */
    public BrivaDorAPI(Context contextNotification, Boolean authenticate) {
        context = contextNotification;
        auth = authenticate;
        // Fails when called on the main thread. create and the one-argument constructor both pass
        // through here, so that rule holds for every instance.
        ThreadUtil.INSTANCE.assertWorkerThread();

        db = BrivaDorDbHandler.getInstance(context);

        //Set the local data store helper
        dataHelper = new BrivaDorDataHelper(context);
        dateTimeHelper = DateTimeHelper.getInstance();

        // The only call to setupDefaultHeaders, so defaultHeaders is a snapshot of RetrofitApi's
        // headers taken at construction. A token that changes afterwards reaches requests only
        // through a new instance.
        setupDefaultHeaders();
    }

    public BrivaDorAPI(Context contextNotification) {
        // Delegates with authenticate set to true.
        this(contextNotification, true);
    }

    public static BrivaDorAPI create(Context context) {
        return new BrivaDorAPI(context);
    }

    /**
     * Field initialisers run before the constructor body, so this map already exists when
     * setupDefaultHeaders fills it. It is public and mutable, and the send methods read it each
     * time headers are built.
     */
    public HashMap<String, String> defaultHeaders = new HashMap<>();

    private void setupDefaultHeaders() {
        // Cleared first so that a repeated call replaces the previous header set instead of
        // merging with it.
        defaultHeaders.clear();
        defaultHeaders.putAll(RetrofitApi.INSTANCE.getHeaders(true));
        // Asks for gzip responses. parseVolleyResponse is the code that decompresses bodies sent
        // this way.
        defaultHeaders.put("Accept-Encoding", "gzip");
    }

    /**
     * Sends one JSON request and makes at most maxTries (2) attempts, all sharing one transaction
     * id. It returns the parsed body on success. It rethrows interrupts and any error the retry
     * rule rejects, and throws an IOException once the allowed retries run out. Without an
     * Authorization header it returns an empty JSONObject and sends nothing.
     */
    private JSONObject sendSynchronousJSONRequest(String url, int requestMethodType, int customTimeout, JSONObject postParams, Map<String, String> overrideHeaders, boolean logAnalyticEvent) throws Exception {
        String url1 = url;
        int requestCount = 0;
        JSONObject response = new JSONObject();
        int maxTries = 2;


        // Returns {} instead of throwing, so callers cannot tell a missing token from an empty
        // reply by the result alone.
        if (!defaultHeaders.containsKey("Authorization")) {
            TLog.error("Unable to make request as we do not have an auth token.");
            return response;
        }

        // Created once, outside the loop, so the log lines, the retried attempts and the
        // transaction-id header all carry the same value.
        String tid = UUID.randomUUID().toString();
        logRequest(url1, requestMethodType, postParams, tid);

        // The loop ends only by returning, by throwing, or by the retry count reaching maxTries.
        // continue is the only path that repeats it.
        while (true) {
            int finalRequestMethodType = requestMethodType;
            int finalCustomTimeout = customTimeout;
            requestCount++;
            RequestFuture<String> future = RequestFuture.newFuture();
            BrivaDorStringRequest stringRequest = new BrivaDorStringRequest(finalRequestMethodType, url1, future, future, finalCustomTimeout, maxTries) {
                @Override
                public Map<String, String> getHeaders() {
                    // Override headers replace the defaults entirely instead of being merged into
                    // them. The map is copied so that adding the transaction id never changes the
                    // caller's map.
                    if (overrideHeaders != null) {
                        Map<String, String> heads = new HashMap<>(overrideHeaders);
                        heads.put("intuit_tid", tid);
                        return heads;
                    } else {
                        Map<String, String> heads = new HashMap<>(defaultHeaders);
                        heads.put("intuit_tid", tid);
                        return heads;
                    }
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // A body and its JSON content type are sent only when postParams is given. GET
                    // calls pass null and fall back to Volley's defaults.
                    if (postParams != null) {
                        return postParams.toString().getBytes();
                    }
                    return super.getBody();
                }

                @Override
                public String getBodyContentType () {
                    if (postParams != null) {
                        return "application/json";
                    }
                    return super.getBodyContentType();
                }
            };

            BrivaDorRequestQueue.getInstance(context).addToRequestQueue(stringRequest);

            try {
                // Blocks this worker thread with no timeout of its own until Volley completes the
                // future with a body or an error.
                String strRes = future.get();
                setLastServerDateTime(extractServerTimeFromHeader(stringRequest.getResponseHeaders()));
                // A body that is not JSON throws JSONException here. That exception escapes the
                // method without any retry, because only InterruptedException and
                // ExecutionException are caught.
                response = new JSONObject(strRes);
                logResponse(url1, requestMethodType, response, tid, 200, logAnalyticEvent);

                return response;


            } catch (InterruptedException e) {
                TLog.error("Request interrupted: " + e.getLocalizedMessage());
                throw e;
            } catch (ExecutionException e) {
                TLog.error("Request failed: " + e.getLocalizedMessage());

                // Stays true, meaning rethrow, unless the error has a network response and
                // ApiService allows a retry for that status code and attempt count.
                AtomicBoolean checkRetry = new AtomicBoolean(true);
                if (e.getCause() instanceof VolleyError) {
                    VolleyError errorResponse = (VolleyError) e.getCause();
                    // Errors without a network response, such as a lost connection, keep
                    // checkRetry true and are rethrown at once.
                    if (errorResponse.networkResponse != null) {
                        TLog.info("Received a network error response: " + errorResponse.networkResponse.statusCode);
                        // Log error response
                        logResponse(url1, requestMethodType, errorResponse.getMessage(), tid, errorResponse.networkResponse.statusCode, logAnalyticEvent);

                        // Convert response headers from string map into OkHttp headers
                        Headers.Builder okHttpHeaders = new Headers.Builder();
                        for (Map.Entry<String, String> header : errorResponse.networkResponse.headers.entrySet()) {
                            okHttpHeaders.add(header.getKey() + ":" + header.getValue());
                        }

                        // Passes the URL and status code to RetrofitApi's auth-error handling
                        // before the retry decision is made.
                        RetrofitApi.INSTANCE.handleAuthErrorResponseThreadSafe(stringRequest.getUrl(), errorResponse.networkResponse.statusCode);
                        if (ApiService.INSTANCE.shouldRetryFromError(errorResponse.networkResponse.statusCode, requestCount)) {
                            TLog.error("Got a 5xx response, going to retry again to see if we can resolve it");
                            checkRetry.set(false);
                        }
                    }
                }



                // Example: the first attempt fails with a retryable status, so requestCount is 1,
                // which is below 2, and the loop repeats. If the second attempt fails the same
                // way, requestCount is 2 and an IOException is thrown. That IOException has no
                // VolleyError cause, so isTooManyRequestsError and handleVolleyException treat it
                // as a plain exception.
                if (checkRetry.get()) {
                    throw e;
                } else {
                    if (requestCount < maxTries) {
                        continue;
                    } else {
                        TLog.error(
                                "Send JSON request failed for <" + url1 + ">. Exceeded maximum number of retries."
                        );
                        throw new IOException(
                                "Send JSON request failed for <" + url1 + ">. Exceeded maximum number of retries."
                        );
                    }
                }
            }
        }
    }

    private void logRequest(String url, int requestMethodType, JSONObject postParams, String tid) {
        TLog.info(
                "➡️ Performing " + getRequestMethodType(requestMethodType) + " request (TID: " + tid + ") with url (" + getLogRequestUrl(url) + ") " + getLogJSON(postParams)
        );
    }

    private void logResponse(String url, int requestMethodType, JSONObject jsonResponse, String tid, int statusCode) {
        logResponse(url, requestMethodType, getLogJSON(jsonResponse), tid, statusCode, false);
    }

    private void logResponse(String url, int requestMethodType, JSONObject jsonResponse, String tid, int statusCode, boolean logAnalyticEvent) {
        logResponse(url, requestMethodType, getLogJSON(jsonResponse), tid, statusCode, logAnalyticEvent);
    }

    /**
     * Every response log goes through this overload. The analytics event carries the URL, method,
     * transaction id and status code, plus at most the first 50 characters of the response text as
     * the result.
     */
    private void logResponse(String url, int requestMethodType, String stringResponse, String tid, int statusCode, boolean logAnalyticEvent) {
        TLog.info(
                "⬅️ Response for " + getRequestMethodType(requestMethodType) + " request (TID: " + tid + ") with url (" + getLogRequestUrl(url) + ") status code: " + statusCode + " " + stringResponse
        );
        if (logAnalyticEvent) {
            Map<String, String> eventContext = new HashMap<>();
            eventContext.put("url", url);
            eventContext.put("type", getRequestMethodType(requestMethodType));
            eventContext.put("tid", tid);
            eventContext.put("status_code", String.valueOf(statusCode));

            // Guards against a null message, which can happen on the error path where getMessage()
            // is passed in. A 120-character text is cut to its first 50.
            String errorTxt = stringResponse != null ? stringResponse.substring(0, Math.min(50, stringResponse.length())) : "";

            AnalyticsEngine.Companion.getShared().trackDataEvent("API", "API", AnalyticsLabel.NETWORK_RESPONSE, "result", errorTxt, eventContext);
        }
    }

    private String getLogRequestUrl(String url) {
        // Long URLs, such as GETs with many query parameters, are cut to 500 characters for
        // logging only.
        return url.length() > 500 ? url.substring(0,500) : url;
    }

    /**
     * Builds a log-safe form of a JSON body. Null input or a JSONException gives "".
     */
    private String getLogJSON(JSONObject postParams) {
        if (postParams != null) {
                try {
                    // Only a top-level "password" key is masked. The mask is written to a copy
                    // parsed from the text, so the caller's object, which may still be sent, keeps
                    // its value.
                    if (postParams.has("password")) {
                        String password = "*****";
                        postParams = new JSONObject(postParams.toString());
                        postParams.put("password", password);
                    }
                    String json = postParams.toString();
                    // An 800-character body is logged as its first 500 characters followed by
                    // "...".
                    return json.length() > 500 ? json.substring(0,500) + "..." : json;
                } catch (JSONException e) {
                    // Do nothing
                }
        }
        return "";
    }

    /**
     * Sends a single form-encoded POST. Unlike the JSON path, it has no retry loop and no
     * Authorization check, and it waits on the future for at most 120000 ms (two minutes) whatever
     * customTimeout is.
     */
    private JSONObject sendSynchronousFormPostRequest(String url, int customTimeout, Map<String, String> formParams, Map<String, String> overrideHeaders) throws Exception {
        JSONObject response = new JSONObject();
        int maxTries = 2;

        //Response methods are declared final to reference them within anonymous class
        final RequestFuture<String> future = RequestFuture.newFuture();

        String tid = UUID.randomUUID().toString();
        // The form map is wrapped in a JSONObject only so it can share the JSON logging and
        // password masking.
        logRequest(url, Request.Method.POST, new JSONObject(formParams), tid);

        BrivaDorStringRequest stringRequest = new BrivaDorStringRequest(Request.Method.POST, url, future, future, customTimeout, maxTries) {
            @Override
            public Map<String, String> getHeaders() {

                if (overrideHeaders != null) {
                    Map<String, String> heads = new HashMap<>(overrideHeaders);
                    heads.put("intuit_tid", tid);
                    return heads;
                } else {
                    Map<String, String> heads = new HashMap<>(defaultHeaders);
                    heads.put("intuit_tid", tid);
                    return heads;
                }
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body of the POST.
                return formParams;
            }
        };

        BrivaDorRequestQueue.getInstance(context).addToRequestQueue(stringRequest);

        try {
            String strRes = future.get(120000, TimeUnit.MILLISECONDS);
            response = new JSONObject(strRes);
            logResponse(url, Request.Method.POST, response, tid, 200);
            setLastServerDateTime(extractServerTimeFromHeader(stringRequest.getResponseHeaders()));
        } catch (InterruptedException e) {
            TLog.error("Request interrupted: " + e.getLocalizedMessage());
            throw e;
        } catch (ExecutionException e) {
            TLog.error("Request failed: " + e.getLocalizedMessage());
            throw e;
        } catch (TimeoutException e) {
            TLog.error("Request timed out: " + e.getLocalizedMessage());
            throw e;
        }

        return response;
    }

    /**
     * Returns a decoded result only for gzip-encoded bodies. For any other encoding it returns
     * null, and the caller then reads the raw bytes itself.
     */
    public static Response<String> parseVolleyResponse(NetworkResponse response) {
        String encoding = response.headers.get("Content-Encoding");
        // manually un-gzip the content
        if (encoding != null && encoding.contains("gzip")) {
            StringBuilder sb = new StringBuilder();
            try {
                // The body is read line by line, and a "\n" is appended after every line. Line
                // endings therefore become "\n", and the result always ends with a newline.
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader insReader = new InputStreamReader(gzipStream);
                BufferedReader bufReader = new BufferedReader(insReader, 1024*16);
                String line;
                while((line=bufReader.readLine())!= null) {
                    sb.append(line);
                    sb.append("\n");
                }
                insReader.close();
                bufReader.close();
                gzipStream.close();
            } catch(IOException e) {
                // A corrupt gzip stream is reported as a ParseError response instead of throwing.
                return Response.error(new ParseError());
            }
            // "Expires: 0" yields no cache entry. Any other value has Volley's cache headers
            // parsed from the response.
            if (Objects.equals(response.headers.get("Expires"), "0")) {
                return Response.success(sb.toString(), null);
            } else {
                return Response.success(sb.toString(), HttpHeaderParser.parseCacheHeaders(response));
            }
        } else {
            // Content that is not gzipped is not parsed here
            return null;
        }
    }

    /**
     * Never returns normally; every path throws. An error with a response becomes an IOException
     * whose message is the body, with a gzip body decompressed first. NoConnectionError becomes
     * ConnectException, and any other VolleyError without a response becomes TimeoutException. An
     * exception whose cause is not a VolleyError, such as the retry-limit IOException, is rethrown
     * unchanged.
     */
    private void handleVolleyException(Exception e) throws Exception {
        // Parse the Volley cause of our failure from the passed in Exception.
        if (e.getCause() instanceof VolleyError) {
            String responseBody;
            VolleyError volleyError = (VolleyError) e.getCause();
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                Response<String> parsedResponse = parseVolleyResponse(networkResponse);
                if (parsedResponse != null) {
                    responseBody = parsedResponse.result;
                } else {
                    responseBody = new String(networkResponse.data);
                }
                String error = volleyError.getLocalizedMessage();
                TLog.error("Status Code: " + networkResponse.statusCode);
                TLog.error("Volley Exception: " + error);
                TLog.error("Response Body: " + responseBody);
                //
                // Make sure we have a code member in our JSON so things don't go boom later on.
                //
                if (networkResponse.data.length > 0) {
                    try {
                        JSONObject responseJSON = new JSONObject(responseBody);
                        if (!responseJSON.has("code")) {
                            responseJSON.put("code", networkResponse.statusCode);
                            responseBody = responseJSON.toString();
                        }
                    } catch (JSONException j) {
                        TLog.error("Response Body is not JSON: " + j.getLocalizedMessage());
                    }
                }
                throw new IOException(responseBody);
            } else {
                if (volleyError instanceof NoConnectionError) {
                    TLog.error("We've encountered a 'No Connection' error.");
                    throw new ConnectException("No connection error, failing call");
                }
                else {
                    TLog.error("We've encountered a " + volleyError.getClass() + " error.");
                    throw new TimeoutException("Timeout error, failing call");
                }
            }
        } else {
            throw e;
        }
    }

    /**
     * True only when the cause is a VolleyError whose network response has status 429. Every other
     * failure, including one with no response, gives false.
     */
    private boolean isTooManyRequestsError(Exception e) {
        boolean toReturn = false;

        if (e.getCause() instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) e.getCause();
            if (volleyError != null &&
                    volleyError.networkResponse != null &&
                    volleyError.networkResponse.statusCode == 429
            ) {
                toReturn = true;
            }
        }

        return toReturn;
    }

    /**
     * Appends a query string to baseUrl plus urlFragment. Values are URL-encoded as UTF-8 and keys
     * are not. Example: {page=1, q=a b} gives "?page=1&q=a+b", in the map's iteration order. A
     * null or empty map adds nothing.
     */
    public String buildRequestUrl(String urlFragment, Map<String, String> params) throws Exception {
        StringBuilder urlToRequest = new StringBuilder();

        if (params != null && params.size() > 0) {
            urlToRequest.append("?");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> param = iterator.next();
                String key = param.getKey();
                String value = URLEncoder.encode(param.getValue(), "UTF-8");
                // Puts "&" between pairs only, so the query never ends with a trailing separator.
                if (iterator.hasNext()==true){
                    urlToRequest.append(key + "=" + value + "&");
                }else{
                    urlToRequest.append(key + "=" + value);
                }
            }
        }

        return baseUrl + urlFragment + urlToRequest;
    }

    /**
     * 60000 ms, the timeout used when a caller gives none.
     */
    private static final int DEFAULT_API_GET_TIME_OUT = 1000 * 60;

    public JSONObject apiGet(String urlFragment, Map<String, String> params) throws Exception {
        return apiGet(urlFragment, params, DEFAULT_API_GET_TIME_OUT, false);
    }

    public JSONObject apiGet(String urlFragment, Map<String, String> params, boolean logAnalyticEvent) throws Exception {
        return apiGet(urlFragment, params, DEFAULT_API_GET_TIME_OUT, logAnalyticEvent);
    }

    /**
     * <h1>apiGet</h1>
     * Sends a GET request to the Endpoint
     * @param urlFragment String endpoint of the API to call
     * @param params HashMap of the parameters that need to be put into URL
     * @return JSONObject
     */
    public JSONObject apiGet(String urlFragment, Map<String, String> params, int customTimeout, boolean logAnalyticEvent) throws Exception {
        TLog.debug("BEGIN: apiGet");
        getApiServerHost();

        // The 429 counter starts at 0 for each new apiGet call.
        JSONObject response = executeGetCall(buildRequestUrl(urlFragment, params), customTimeout, logAnalyticEvent, 0);

        TLog.debug("END: apiGet");
        return response;
    }

    /**
     * BrivaDorAPI.executeGetCall
     * Performs the GET call, retrying recursively with an increasing sleep on 429 errors
     * @param urlToRequest proper Url that was built from the apiGet function
     * @param customTimeout request timeout used in the volley send synchronous method
     * @param logAnalyticEvent flag to add log analytics event
     * @param numTooManyRequest number of 429 errors thrown
     * @return JSON response object
     */
    private JSONObject executeGetCall(String urlToRequest, int customTimeout, boolean logAnalyticEvent, int numTooManyRequest) throws Exception {
        JSONObject response = null;

        try {
            response = sendSynchronousJSONRequest(urlToRequest, Request.Method.GET, customTimeout, null, null, logAnalyticEvent);
        } catch (Exception ex) {
            if (isTooManyRequestsError(ex)) {

                // Increment the 429 request number
                numTooManyRequest++;

                // Back off of sending too many requests
                long sleep = Math.min(numTooManyRequest, 15);
                // We've reached the maximum sleep time of 15 seconds. We need to determine why we've received so many
                // 429 errors in a row
                if (sleep >= 15) {
                    TLog.crit("Max sleep time of 15 seconds reached for 429 error code");
                } else {
                    TLog.warn("Received a 429. Sleeping for " + sleep + " seconds");
                }

                SystemWrapper.INSTANCE.sleep(sleep * 1000);

                response = executeGetCall(urlToRequest, customTimeout, logAnalyticEvent, numTooManyRequest);
            } else {
                handleVolleyException(ex);
            }
        }
        return response;
    }

    /**
     * <h1>apiPost</h1>
     * Sends a POST request to the Endpoint with a form
     * @param urlFragment String endpoint of the API to call
     * @param data HashMap of data that will be put into POST request
     * @return JSONObject
     */
    public JSONObject apiPost(String urlFragment, Map<String, String> data, int timeout) throws Exception {
        TLog.debug("BEGIN: apiPost");
        getApiServerHost();

        JSONObject response = null;
        String url = buildRequestUrl(urlFragment, null);

        Map<String, String> finalHeader = new HashMap<>(defaultHeaders);
        // Content-Type is dropped from the copied defaults, so a header there cannot override the
        // form encoding Volley applies to getParams.
        finalHeader.remove("Content-Type");

        try {
            response = sendSynchronousFormPostRequest(url, timeout, data, finalHeader);
        } catch (Exception ex) {
            handleVolleyException(ex);
        }

        TLog.debug("END: apiPost");
        return response;
    }


    /**
     * <h1>apiPost</h1>
     * Sends a POST request to the Endpoint with a JSONArray
     * The JSONArray is sent as the "data" member of a JSONObject
     * @param urlFragment String endpoint of the API to call
     * @param data JSONArray of data that will be put into POST request
     * @return JSONObject
     */
    public JSONObject apiPost(String urlFragment, JSONArray data) throws Exception {
        return apiPost(urlFragment, data, null, DEFAULT_API_GET_TIME_OUT, false);
    }

    public JSONObject apiPost(String urlFragment, JSONArray data, boolean logAnalyticEvent) throws Exception {
        return apiPost(urlFragment, data, null, DEFAULT_API_GET_TIME_OUT, logAnalyticEvent);
    }

    public JSONObject apiPost(String urlFragment, JSONArray data, int timeout) throws Exception {
        return apiPost(urlFragment, data, null, timeout, false);
    }

    public JSONObject apiPost(String urlFragment, JSONArray data, String preferredSignInUsername, int timeout, boolean logAnalyticEvent) throws Exception {
        TLog.debug("BEGIN: apiPost");
        getApiServerHost();

        JSONObject params = new JSONObject();
        // The array is always sent wrapped as {"data": [...]}.
        params.put("data", data);

        JSONObject response = null;
        String url = buildRequestUrl(urlFragment, null);

        Map<String, String> heads = null;

        //Add preferred signin data to the headers as vnd.brivador.appid if calling users/preferred_signin
        if (urlFragment.equals("users/preferred_signin")) {
            heads = new HashMap<>(defaultHeaders);
            // The value is the app's client id from resources, followed by "|" and the username. A
            // null username is appended as the text "null".
            heads.put("vnd.brivador.appid", context.getResources().getString(R.string.api_client_id) + "|" + preferredSignInUsername);
        }

        try {

            // heads is null unless the preferred sign-in header was added. null makes
            // sendSynchronousJSONRequest use defaultHeaders.
            if (heads != null) {
                response = sendSynchronousJSONRequest(url, Request.Method.POST, timeout, params, heads, logAnalyticEvent);
            } else {
                response = sendSynchronousJSONRequest(url, Request.Method.POST, timeout, params, null, logAnalyticEvent);
            }

        } catch (Exception ex) {
            handleVolleyException(ex);
        }

        TLog.debug("END: apiPost");
        return response;
    }

    /**
     * <h1>apiPost</h1>
     * Sends a POST request to the Endpoint with a JSONObject
     * @param urlFragment String endpoint of the API to call
     * @param data JSONObject data that will be put into POST request
     * @return JSONObject
     */
    public JSONObject apiPost(String urlFragment, JSONObject data) throws Exception {
        return apiPost(urlFragment, data, 60000);
    }

    /**
     * Wraps the object as {"data": {...}} and never logs an analytics event.
     */
    public JSONObject apiPost(String urlFragment, JSONObject data, int timeout) throws Exception {
        TLog.debug("BEGIN: apiPost");
        getApiServerHost();

        JSONObject params = new JSONObject();
        params.put("data", data);

        JSONObject response = null;
        String url = buildRequestUrl(urlFragment, null);
        try {
            response = sendSynchronousJSONRequest(url, Request.Method.POST, timeout, params, null, false);
        } catch (Exception ex) {
            handleVolleyException(ex);
        }

        TLog.debug("END: apiPost");
        return response;
    }

    /**
     *
     * @param data          JSONArray data that will be put into the POST request
     * @param appId         String appended to the vnd.brivador.appid header
     * @return JSONObject
     */
    public JSONObject apiPreferredSignInPost(JSONArray data, String appId) throws Exception {
        TLog.debug("BEGIN: apiPost");
        getApiServerHost();

        JSONObject params = new JSONObject();
        params.put("data", data);

        JSONObject response = null;
        // This address is fixed and is not built from baseUrl, so the server address read by
        // getApiServerHost has no effect on where this request goes.
        String url = "https://api.timesheet-service.example/api/v1/users/preferred_signin";

        Map<String, String> heads = new HashMap<>(defaultHeaders);
        // Same header format as the preferred sign-in branch of apiPost, with the given appId
        // after the "|".
        heads.put("vnd.brivador.appid", context.getResources().getString(R.string.api_client_id) + "|" + appId);
        try {
            response = sendSynchronousJSONRequest(url, Request.Method.POST, 60000, params, heads, false);
        } catch (Exception ex) {
            handleVolleyException(ex);
        }

        TLog.debug("END: apiPost");
        return response;
    }

    /**
     * <h1>apiPut</h1>
     * Sends a PUT request to the Endpoint with a JSONArray
     * @param urlFragment String endpoint of the API to call
     * @param data JSONArray of data that will be put into PUT request
     * @return JSONObject
     */
    public JSONObject apiPut(String urlFragment, JSONArray data) throws Exception {
        return apiPut(urlFragment, data, 60000);
    }

    public JSONObject apiPut(String urlFragment, JSONArray data, int timeout) throws Exception {
        TLog.debug("BEGIN: apiPut");
        getApiServerHost();

        JSONObject params = new JSONObject();
        params.put("data", data);

        JSONObject response = null;
        // Plain concatenation, which gives the same URL that buildRequestUrl would build with no
        // params.
        String url = baseUrl + urlFragment;
        try {
            response = sendSynchronousJSONRequest(url, Request.Method.PUT, timeout, params, null, false);
        } catch (Exception ex) {
            handleVolleyException(ex);
        }

        TLog.debug("END: apiPut");
        return response;
    }

    public boolean getApiServerHost() {
        baseUrl = "https://" + RetrofitApi.INSTANCE.getServerAddress() + "/api/v1/";

        return true;
    }

    /**
     * Always returns a map with responseCode, responseReason and responseDetail, each "" by
     * default. It first tries {"error":{"code","message"}}. If that lookup fails, it reads
     * top-level code, error and error_description, which covers the top-level code that
     * handleVolleyException adds. Values stored before a failing lookup stay in the map, and text
     * that is not JSON leaves the defaults.
     */
    public static HashMap<String,String> parseApiResponse(String response) {
        HashMap<String,String> responseMap = new HashMap<String, String>();
        responseMap.put("responseCode", "");
        responseMap.put("responseReason", "");
        responseMap.put("responseDetail", "");

        if (response != null) {
            try {
                JSONObject apiResponse = new JSONObject(response);
                try {
                    JSONObject apiError = apiResponse.getJSONObject("error");
                    responseMap.put("responseCode", apiError.getString("code"));
                    responseMap.put("responseDetail", apiError.getString("message"));
                    TLog.info("code: " + responseMap.get("responseCode") + ", detail: " + responseMap.get("responseDetail"));
                }
                catch (JSONException e) {
                    responseMap.put("responseCode", apiResponse.getString("code"));
                    responseMap.put("responseReason", apiResponse.getString("error"));
                    responseMap.put("responseDetail", apiResponse.getString("error_description"));
                    TLog.info("code: " + responseMap.get("responseCode") + ", reason: " + responseMap.get("responseReason") + ", detail: " + responseMap.get("responseDetail"));
                }
            }
            catch (Exception e) {
                TLog.error("Response is not valid JSON: " + e.getLocalizedMessage());
            }

        }
        return responseMap;
    }

    /**
     * Reads the HTTP Date header in the format "EEE, dd MMM yyyy HH:mm:ss z" and converts it to
     * "yyyy-MM-dd'T'HH:mm:ssZ". The converted text goes to detectServerOffsetTime and is then
     * parsed into a Date.
     */
    private Date extractServerTimeFromHeader(Map<String, String> responseHeader) {
        Date serverDate = null;
        String responseDate = null;
        String headerDate = responseHeader.get("Date");

        if (headerDate != null) {
            // Convert header date format to ISO-8601
            responseDate = dateTimeHelper.stringFromDateString(headerDate, "EEE, dd MMM yyyy HH:mm:ss z", "yyyy-MM-dd'T'HH:mm:ssZ");

            dataHelper.detectServerOffsetTime(responseDate);

            // Validate ISO-8601 date from header
            if (!dateTimeHelper.isValidISO8601String(responseDate)) {
                // An invalid string is only logged. It is still passed on to dateObjectFromISO8601
                // below.
                TLog.error("Invalid Date/Time extracted from Response Header = " + responseHeader);
            }
        }
        else {
            // A missing header leaves responseDate null, and that null is what gets converted
            // below.
            TLog.error("Date/Time not found in Response Header = " + responseHeader);
        }

        // Return date object from ISO-8601 string or null
        serverDate = dateTimeHelper.dateObjectFromISO8601(responseDate);

        return serverDate;
    }

    /**
     * Turns a Volley method code into its name for logs and analytics. An unknown code gives "".
     */
    private String getRequestMethodType(int requestMethodType) {
        String requestMethodTypeToReturn = "";

        switch (requestMethodType) {
            case (Request.Method.GET):
                requestMethodTypeToReturn = "GET";
                break;
            case (Request.Method.POST):
                requestMethodTypeToReturn = "POST";
                break;
            case (Request.Method.PUT):
                requestMethodTypeToReturn = "PUT";
                break;
            case (Request.Method.DELETE):
                requestMethodTypeToReturn = "DELETE";
                break;
            case (Request.Method.HEAD):
                requestMethodTypeToReturn = "HEAD";
                break;
            case (Request.Method.OPTIONS):
                requestMethodTypeToReturn = "OPTIONS";
                break;
            case (Request.Method.TRACE):
                requestMethodTypeToReturn = "TRACE";
                break;
            case (Request.Method.PATCH):
                requestMethodTypeToReturn = "PATCH";
                break;
            default:
                break;
        }

        return requestMethodTypeToReturn;
    }

    private void setLastServerDateTime(Date lastServerDateTime) {
        this.lastServerDateTime = lastServerDateTime;
    }

    public Date getLastServerDateTime() {
        return lastServerDateTime;
    }

}
