package com.intuit.identity.exptplatform.sdk.engine;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intuit.identity.exptplatform.assignment.entities.CachePrimingObject;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.sdk.exceptions.BadUserRequestException;
import com.intuit.identity.exptplatform.sdk.exceptions.IXPClientInitializationException;
import com.intuit.identity.exptplatform.sdk.filters.CacheScope;
import com.intuit.identity.exptplatform.sdk.security.BearerAuthCredentials;
import com.intuit.identity.exptplatform.sdk.security.Credentials;
import com.intuit.identity.exptplatform.sdk.tracking.ClientInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The IXP SDK's HTTP access: the OkHttp client factory and status check shared by the service
 * clients, the data service client (experiment configuration, direct or from the CDN) and the
 * mobile include/exclude list client.
 */
public class HttpClient {

    public static final int BAD_USER_REQUEST = 400;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * An OkHttp client with the given connect and read timeouts (milliseconds), keeping up to
     * maxIdleConnections idle connections.
     */
    public static OkHttpClient createOKHttpClient(int connectTimeout, int readTimeout, int maxIdleConnections) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(maxIdleConnections, 5, TimeUnit.MINUTES))
                .build();
    }

    /**
     * Throws BadUserRequestException, naming the caller, when the response is a 400.
     */
    public static void checkResponseForBadUserRequest(String caller, Response response) throws BadUserRequestException {
        if (response.code() == BAD_USER_REQUEST) {
            throw new BadUserRequestException(caller + " failed with a bad request, httpStatusCode=" + response.code()
                    + ", message=" + response.message());
        }
    }

    private static String bodyOf(String caller, Response response) throws IOException {
        if (!response.isSuccessful()) {
            checkResponseForBadUserRequest(caller, response);
            throw new IOException(caller + " failed with a NON-200 HTTP status code, httpStatusCode=" + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException(caller + " received no response body");
        }
        return body.string();
    }

    /**
     * Reads the active experiment configuration: from the data service with the bearer
     * credentials, or as the scope's data file from the CDN.
     */
    public static class DataServiceHttpClient {
        private final ClientInfo clientInfo;
        private final URI dataServiceURI;
        private final URI cdnDataServiceURI;
        private final OkHttpClient okHttpClient;

        public DataServiceHttpClient(ClientInfo clientInfo, URI dataServiceURI, URI cdnDataServiceURI,
                                     int connectTimeout, int readTimeout, int maxIdleConnections) {
            this.clientInfo = clientInfo;
            this.dataServiceURI = dataServiceURI;
            this.cdnDataServiceURI = cdnDataServiceURI;
            this.okHttpClient = createOKHttpClient(connectTimeout, readTimeout, maxIdleConnections);
        }

        /**
         * Posts the cache scope to the data service and reads the configuration it answers.
         */
        public CachePrimingObject getAllExperiments(CacheScope cacheScope, BearerAuthCredentials credentials)
                throws MalformedURLException, IXPClientInitializationException {
            if (dataServiceURI == null) {
                throw new MalformedURLException("No data service URI configured");
            }
            try {
                Map<String, Object> scope = new HashMap<>();
                scope.put("businessUnits", cacheScope.getBusinessUnits());
                scope.put("applicationNames", cacheScope.getApplicationNames());
                scope.put("countries", cacheScope.getCountries());
                scope.put("featureFlagSubEnvironments", cacheScope.getFeatureFlagSubEnvironments());
                scope.put("cacheElementType", cacheScope.getCacheElementType());
                Request.Builder builder = new Request.Builder()
                        .url(dataServiceURI.toURL())
                        .addHeader("intuit_tid", UUID.randomUUID().toString())
                        .addHeader("client_info", clientInfo.getClientInfoForHeader())
                        .post(RequestBody.create(JSON, JsonMapper.getJacksonMapperInstance().writeValueAsString(scope)));
                if (credentials != null) {
                    builder.addHeader("Authorization", credentials.getAuthorizationHeader());
                }
                return read("DataServiceHttpClient.getAllExperiments", builder.build());
            } catch (MalformedURLException e) {
                throw e;
            } catch (IOException e) {
                throw new IXPClientInitializationException("Failed to read the experiments from " + dataServiceURI, e);
            }
        }

        /**
         * Reads the scope's data file (CacheScope.createDatafile) under the CDN URI.
         */
        public CachePrimingObject getAllExperimentsFromCDN(CacheScope cacheScope)
                throws MalformedURLException, IXPClientInitializationException {
            if (cdnDataServiceURI == null) {
                throw new MalformedURLException("No CDN data service URI configured");
            }
            String base = cdnDataServiceURI.toString();
            String url = (base.endsWith("/") ? base : base + "/") + cacheScope.createDatafile();
            try {
                Request request = new Request.Builder()
                        .url(new java.net.URL(url))
                        .addHeader("client_info", clientInfo.getClientInfoForHeader())
                        .get()
                        .build();
                return read("DataServiceHttpClient.getAllExperimentsFromCDN", request);
            } catch (MalformedURLException e) {
                throw e;
            } catch (IOException e) {
                throw new IXPClientInitializationException("Failed to read the experiments from " + url, e);
            }
        }

        private CachePrimingObject read(String caller, Request request) throws IOException {
            try (Response response = okHttpClient.newCall(request).execute()) {
                return JsonMapper.getJacksonMapperInstance().readValue(bodyOf(caller, response), CachePrimingObject.class);
            }
        }
    }

    /**
     * Looks up, for one entity, the include and exclude lists of the given experiments.
     */
    public static class MobileIncludeExcludeHttpClient {
        private final ClientInfo clientInfo;
        private final URI mobileILELURI;
        private final OkHttpClient okHttpClient;

        public MobileIncludeExcludeHttpClient(ClientInfo clientInfo, URI mobileILELURI,
                                              int connectTimeout, int readTimeout, int maxIdleConnections) {
            this.clientInfo = clientInfo;
            this.mobileILELURI = mobileILELURI;
            this.okHttpClient = createOKHttpClient(connectTimeout, readTimeout, maxIdleConnections);
        }

        /**
         * Posts the entity and experiment ids; the answer is one record per experiment that has an
         * entry for the entity.
         */
        public List<IncludeExcludeResponse> getIncludeExclude(EntityID entityID, Integer[] experimentIds, Credentials credentials)
                throws IOException {
            Map<String, Object> body = new HashMap<>();
            body.put("entityId", entityID);
            body.put("experimentIds", experimentIds);
            Request request = new Request.Builder()
                    .url(mobileILELURI.toURL())
                    .addHeader("Authorization", credentials.getAuthorizationHeader())
                    .addHeader("intuit_tid", UUID.randomUUID().toString())
                    .addHeader("client_info", clientInfo.getClientInfoForHeader())
                    .post(RequestBody.create(JSON, JsonMapper.getJacksonMapperInstance().writeValueAsString(body)))
                    .build();
            try (Response response = okHttpClient.newCall(request).execute()) {
                return JsonMapper.getJacksonMapperInstance().readValue(
                        bodyOf("MobileIncludeExcludeHttpClient.getIncludeExclude", response),
                        new TypeReference<List<IncludeExcludeResponse>>() {});
            }
        }
    }
}
