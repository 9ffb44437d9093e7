package com.intuit.identity.exptplatform.sdk.client;

/**
 * Service the client sends its tracked events to.
 */
public interface TrackingService {
}
