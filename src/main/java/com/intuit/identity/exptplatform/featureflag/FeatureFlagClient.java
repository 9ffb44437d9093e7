package com.intuit.identity.exptplatform.featureflag;

/**
 * Client that evaluates feature flags.
 */
public interface FeatureFlagClient {
}
