package com.intuit.identity.exptplatform.sdk.client;

/**
 * Client of the experimentation configuration service.
 */
public interface ConfigServiceClient {
}
