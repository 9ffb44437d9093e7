// Stand-in for the ReliableTransmission library: sorts send failures into the MetricsMonitor's exception and HTTP status counters.
package com.intuit.utilities.components.reliabletransmission;

import com.android.volley.VolleyError;
import com.intuit.utilities.components.reliabletransmission.Metrics.MetricsMonitor;

public class Utils {

    // The reason is Volley's message, which for network failures is the cause's toString, e.g.
    // "java.net.UnknownHostException: Unable to resolve host ...".
    public static void incrementExceptionCountForMetricsMonitor(String exceptionReason, MetricsMonitor metricsMonitor) {
        if (exceptionReason.contains("UnknownHostException")) {
            metricsMonitor.incrementUnknownHostExceptionCount();
        } else if (exceptionReason.contains("NoRouteToHostException")) {
            metricsMonitor.incrementNoRouteToHostExceptionCount();
        } else if (exceptionReason.contains("ConnectException")) {
            metricsMonitor.incrementConnectExceptionCount();
        } else if (exceptionReason.contains("SocketException")) {
            metricsMonitor.incrementSocketExceptionCount();
        } else if (exceptionReason.contains("SSLPeerUnverifiedException")) {
            metricsMonitor.incrementSSLPeerUnverifiedExceptionCount();
        } else if (exceptionReason.contains("SSLHandshakeException")) {
            metricsMonitor.incrementSSLHandshakeExceptionCount();
        } else if (exceptionReason.contains("SSLException")) {
            metricsMonitor.incrementSSLExceptionCount();
        } else if (exceptionReason.contains("IOException")) {
            metricsMonitor.incrementIOExceptionCount();
        }
    }

    public static String getErrorMessageFromHTTPStatusCode(MetricsMonitor metricsMonitor, VolleyError error) {
        if (error.networkResponse == null) {
            return "";
        }
        int statusCode = error.networkResponse.statusCode;
        switch (statusCode) {
            case 400:
                metricsMonitor.incrementHttpBadRequestCount();
                return "HTTP 400 Bad Request";
            case 401:
                metricsMonitor.incrementHttpUnauthorizedCount();
                return "HTTP 401 Unauthorized";
            case 403:
                metricsMonitor.incrementHttpForbiddenCount();
                return "HTTP 403 Forbidden";
            case 404:
                metricsMonitor.incrementHttpURLIsNotRecognizedCount();
                return "HTTP 404 Not Found";
            case 407:
                metricsMonitor.incrementHttpProxyAuthenticationRequiredCount();
                return "HTTP 407 Proxy Authentication Required";
            case 408:
                metricsMonitor.incrementHttpRequestTimeoutCount();
                return "HTTP 408 Request Timeout";
            case 413:
                metricsMonitor.incrementHttpPayloadTooLargeCount();
                return "HTTP 413 Payload Too Large";
            case 429:
                metricsMonitor.incrementHttpTooManyRequestsCount();
                return "HTTP 429 Too Many Requests";
            case 431:
                metricsMonitor.incrementHttpRequestHeaderFieldsTooLargeCount();
                return "HTTP 431 Request Header Fields Too Large";
            case 500:
                metricsMonitor.incrementHttpInternalServerError();
                return "HTTP 500 Internal Server Error";
            default:
                return "HTTP " + statusCode;
        }
    }
}
