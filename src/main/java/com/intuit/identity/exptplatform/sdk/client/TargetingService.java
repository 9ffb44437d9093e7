package com.intuit.identity.exptplatform.sdk.client;

/**
 * Supplies targeting attributes of an entity, registered under a key in the config.
 */
public interface TargetingService {
}
