// Stand-in for the IntuitLogging SDK: on each metrics tick, takes a snapshot of the provider queue's MetricsMonitor, resets it, and posts the snapshot to the metrics stats URL with the provider's headers and the app's auth headers.
package com.intuit.logging.Metrics;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.intuit.logging.ILAuthHeaderCallback;
import com.intuit.logging.IntuitLogging;
import com.intuit.logging.config.ILConfiguration;
import com.intuit.logging.config.ILProviderConfig;
import com.intuit.logging.exception.ILException;
import com.intuit.utilities.components.reliabletransmission.DefaultDispatcher;
import com.intuit.utilities.components.reliabletransmission.Dispatcher;
import com.intuit.utilities.components.reliabletransmission.DispatcherCallback;
import com.intuit.utilities.components.reliabletransmission.HTTPTransformResult;
import com.intuit.utilities.components.reliabletransmission.ItemQueue;
import com.intuit.utilities.components.reliabletransmission.NetworkRequest;
import com.intuit.utilities.components.reliabletransmission.RTCompletionCallback;
import com.intuit.utilities.components.reliabletransmission.Metrics.MetricsMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsDispatcher extends DefaultDispatcher implements DispatcherCallback {
    private final MetricsMonitorTransformer transformer;
    private final ItemQueue itemQueue;
    private final ILProviderConfig providerConfig;
    private final String providerName;
    private final String metricsStatsUrl;

    public MetricsDispatcher(Application application, ILConfiguration configuration, MetricsMonitorTransformer transformer,
                             ItemQueue itemQueue, ILProviderConfig providerConfig, String providerName, String metricsStatsUrl) {
        super(application, providerConfig.getRTConfiguration());
        this.transformer = transformer;
        this.itemQueue = itemQueue;
        this.providerConfig = providerConfig;
        this.providerName = providerName;
        this.metricsStatsUrl = metricsStatsUrl;
        setDispatcherCallback(this);
    }

    public void dispatchMetrics() throws Exception {
        MetricsMonitorStats stats = takeSnapshot(itemQueue.getMetricsMonitor());
        if (metricsStatsUrl == null || metricsStatsUrl.trim().isEmpty()) {
            Log.d("ReliableTransmission", "No metrics stats URL for provider " + providerName + ", metrics not sent");
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (providerConfig.getRTConfiguration().getHeaders() != null) {
            headers.putAll(providerConfig.getRTConfiguration().getHeaders());
        }
        HTTPTransformResult result = transformer.transform(headers, new HashMap<String, String>(),
                new ArrayList<Object>(Collections.singletonList(stats)));
        dispatch(new NetworkRequest(metricsStatsUrl, Request.Method.POST, result.getBody(),
                new HashMap<>(result.getHeaders()), new HashMap<>(result.getQueryParams())));
    }

    // The window's counters, then a reset, so each report covers one reporting interval.
    private MetricsMonitorStats takeSnapshot(MetricsMonitor m) {
        boolean enabled;
        try {
            enabled = IntuitLogging.getInstance().isMetricsMonitorEnabled();
        } catch (ILException e) {
            enabled = false;
        }
        MetricsMonitorStats stats = new MetricsMonitorStats(System.currentTimeMillis(), m.getSampleTimestamp(), enabled,
                m.getRetryCount(), m.getMaxRetryConfig(), m.getAvgActualDispatchInterval(), m.getDispatchIntervalConfig(),
                m.getBatchSize(), m.getBatchSizeConfig(), m.getTimeOfLastDispatch(), m.getBatchDeletedDueToRetry(),
                m.getBatchDeletedDueToStorage(), m.getMessagesDeletedDueToStorage(), m.getInsertCount(),
                m.getMessagesDeletedDueToRetry(), m.getInsertFailedCount(), m.getHttpBadRequestCount(),
                m.getHttpUnauthorizedCount(), m.getHttpForbiddenCount(), m.getHttpURLIsNotRecognizedCount(),
                m.getHttpProxyAuthenticationRequiredCount(), m.getHttpRequestTimeoutCount(), m.getHttpPayloadTooLargeCount(),
                m.getHttpTooManyRequestsCount(), m.getHttpRequestHeaderFieldsTooLargeCount(), m.getUnknownHostExceptionCount(),
                m.getSocketExceptionCount(), m.getSSLPeerUnverifiedExceptionCount(), m.getConnectExceptionCount(),
                m.getSSLHandshakeExceptionCount(), m.getSSLExceptionCount(), m.getNoRouteToHostExceptionCount(),
                m.getIOExceptionCount(), new ArrayList<>(m.getErrorReasons()));
        m.reset();
        return stats;
    }

    // Auth headers come from the app's logging callback, as for the log uploads.
    @Override
    public void dispatchInitiated(Dispatcher dispatcher, final NetworkRequest request, final RTCompletionCallback completionHandler) {
        try {
            final Map<String, String> currentHeaders = new HashMap<>(request.getHeaders());
            IntuitLogging.getInstance().getCallback().onPrepareNetworkRequest(currentHeaders, new ILAuthHeaderCallback() {
                @Override
                public void onAuthHeaderReceived(Map<String, String> authHeader) {
                    if (authHeader == null || authHeader.isEmpty()) {
                        completionHandler.onCompletion(false);
                        return;
                    }
                    currentHeaders.putAll(authHeader);
                    try {
                        request.setHeaders(currentHeaders);
                        completionHandler.onCompletion(true);
                    } catch (Exception e) {
                        completionHandler.onCompletion(false);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("ReliableTransmission", "Metrics request could not be prepared", e);
            completionHandler.onCompletion(false);
        }
    }

    @Override
    public void dispatchSuccess(Dispatcher dispatcher, NetworkRequest request, String response) {
        Log.d("ReliableTransmission", "Metrics of provider " + providerName + " sent");
    }

    // A snapshot that could not be sent is dropped; the next one covers the next interval.
    @Override
    public void dispatchFailed(Dispatcher dispatcher, NetworkRequest request, VolleyError error) {
        Log.d("ReliableTransmission", "Metrics of provider " + providerName + " not sent: " + error);
    }

    @Override
    public void dispatchSkipped(Dispatcher dispatcher, NetworkRequest request) {
        Log.d("ReliableTransmission", "Metrics of provider " + providerName + " not sent: no network");
    }
}
