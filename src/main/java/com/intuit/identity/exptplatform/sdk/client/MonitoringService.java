package com.intuit.identity.exptplatform.sdk.client;

/**
 * Receives the client's monitoring events.
 */
public interface MonitoringService {
}
