// Stand-in for the IntuitLogging SDK: the parsed logging configuration (the tree's ILConfig) with header/query helpers.
package com.intuit.logging.config;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class ILConfiguration extends ILConfig {
    private static final ILConfiguration INSTANCE = new ILConfiguration();

    public static ILConfiguration getInstance() {
        return INSTANCE;
    }

    public Observable<ILConfiguration> configurationFromJsonUsingObservable(Context context, String json) {
        return Observable.fromCallable(() -> new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(json, ILConfiguration.class))
            .subscribeOn(Schedulers.io());
    }

    public void addHeader(String key, String value) {
        for (String name : providerNames()) addProviderHeader(name, key, value);
    }

    public void addHeaders(Map<String, String> headers) {
        for (String name : providerNames()) addProviderHeaders(name, headers);
    }

    public void addQueryParameter(String key, String value) {
        for (String name : providerNames()) addProviderQueryParameter(name, key, value);
    }

    public void addProviderHeader(String name, String key, String value) {
        Endpoint endpoint = endpoint(name);
        if (endpoint == null) return;
        Map<String, String> headers = endpoint.getHeaders() == null ? new HashMap<>() : new HashMap<>(endpoint.getHeaders());
        headers.put(key, value);
        endpoint.setHeaders(headers);
    }

    public void addProviderHeaders(String name, Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) addProviderHeader(name, e.getKey(), e.getValue());
    }

    public void addProviderQueryParameter(String name, String key, String value) {
        Endpoint endpoint = endpoint(name);
        if (endpoint == null) return;
        Map<String, String> query = endpoint.getQuery() == null ? new HashMap<>() : new HashMap<>(endpoint.getQuery());
        query.put(key, value);
        endpoint.setQuery(query);
    }

    private Iterable<String> providerNames() {
        return getProviders() == null ? java.util.Collections.<String>emptyList() : getProviders().keySet();
    }

    private Endpoint endpoint(String name) {
        ILProviderConfig provider = getProviders() == null ? null : getProviders().get(name);
        return provider == null ? null : provider.getEndpoint();
    }
}
