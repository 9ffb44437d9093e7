/*
 * Carries the inputs for one feature flag evaluation: a context map, caller credentials, an asset
 * alias, whether remote evaluation may be used, and an optional dedupe prefix and transaction id.
 * It can be made two ways with different defaults. The public constructor turns remote evaluations
 * on and leaves the dedupe prefix and transaction id null. The nested builder starts with remote
 * evaluations off and passes every field it holds to the protected constructor. Once built, the
 * context, credentials, asset alias and dedupe prefix can still be changed through setters, but
 * remote evaluation and the transaction id cannot.
 */
package com.intuit.identity.exptplatform.featureflag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.sdk.security.Credentials;

import java.util.Map;
import java.util.Objects;

/**
 * A class defining the context for a feature flag evaluation
 *
 */
public class FeatureFlagParams {
    protected boolean enableRemoteEvaluations;
    protected Credentials credentials;
    /**
     * The map is stored and returned by reference, so changes the caller makes to it after
     * construction are visible to whoever reads getContext.
     */
    protected Map<String, Object> context;
    protected String dedupePrefix;
    protected String transactionId;
    protected String assetAlias;

    /**
     * dedupePrefix and transactionId stay null here; set a dedupe prefix afterwards with
     * setDedupePrefix, or use the builder to supply a transaction id.
     */
    public FeatureFlagParams(Map<String, Object> context, Credentials credentials, String assetAlias){
        this.context = context;
        this.credentials = credentials;
        this.enableRemoteEvaluations = true;
        this.assetAlias=assetAlias;
    }

    /**
     * Reachable from this package and from subclasses, which is how the builder passes all six
     * values without going through setters.
     */
    protected FeatureFlagParams(Map<String, Object> context, Credentials credentials, boolean enableRemoteEvaluations, String dedupePrefix, String transactionId, String assetAlias){
        this.context = context;
        this.credentials = credentials;
        this.enableRemoteEvaluations = enableRemoteEvaluations;
        this.dedupePrefix = dedupePrefix;
        this.transactionId = transactionId;
        this.assetAlias = assetAlias;
    }

    public boolean areRemoteEvaluationsEnabled(){
        return enableRemoteEvaluations;
    }

    public String getAssetAlias() {
        return assetAlias;
    }

    public Map<String, Object> getContext(){
        return context;
    }

    public Credentials getCredentials(){
        return credentials;
    }

    public String getDedupePrefix(){
        return dedupePrefix;
    }
    public String getTransactionId(){
        return transactionId;
    }

    public void setAssetAlias(String assetAlias) {
        this.assetAlias = assetAlias;
    }
    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setDedupePrefix(String dedupePrefix){
        this.dedupePrefix = dedupePrefix;
    }

    /**
     * The Jackson annotations let the builder's unprefixed methods act as property setters and
     * make it skip unknown JSON properties instead of failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class FeatureFlagParamsBuilder {

        String assetAlias;
        Map<String, Object> context;
        Credentials credentials;
        /**
         * Defaults to false, the opposite of the public constructor's true, so a builder that
         * never calls enableRemoteEvaluations yields params with remote evaluation off.
         */
        boolean enableRemoteEvaluations = false;
        String dedupePrefix;
        String transactionId;

        public FeatureFlagParams build() {
            return new FeatureFlagParams(this.context, this.credentials, this.enableRemoteEvaluations, this.dedupePrefix, this.transactionId, assetAlias);
        }

        /**
         * Lists every field except credentials.
         */
        public String toString() {
            return "FeatureFlagParamsBuilder{context=" + this.context + ", enableRemoteEvaluations=" + this.enableRemoteEvaluations + ", dedupePrefix=" + this.dedupePrefix + ", transactionId=" + this.transactionId +", assetAlias=" + this.assetAlias + "}";
        }

        /**
         * Compares all six fields, credentials included; because of instanceof, a subclass
         * instance also passes the type check.
         */
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof FeatureFlagParamsBuilder)) return false;

            final FeatureFlagParamsBuilder other = (FeatureFlagParamsBuilder) o;
            return (Objects.equals(context, other.context) &&
                Objects.equals(credentials, other.credentials) &&
                enableRemoteEvaluations == other.enableRemoteEvaluations &&
                Objects.equals(dedupePrefix, other.dedupePrefix) &&
                Objects.equals(transactionId, other.transactionId) &&
                Objects.equals(assetAlias, other.assetAlias)) ? true : false;
        }
        /**
         * Hashes the same six fields that equals compares, so equal builders share a hash.
         */
        public int hashCode() {
            return (Objects.hash(this.context, this.credentials, this.enableRemoteEvaluations, this.dedupePrefix, this.transactionId, this.assetAlias));
        }
        public FeatureFlagParams.FeatureFlagParamsBuilder assetAlias(String assetAlias) {
            this.assetAlias = assetAlias;
            return this;
        }
        public FeatureFlagParams.FeatureFlagParamsBuilder context(Map<String, Object> context) {
            this.context = context;
            return this;
        }
        public FeatureFlagParams.FeatureFlagParamsBuilder credentials(Credentials credentials) {
            this.credentials = credentials;
            return this;
        }
        public FeatureFlagParams.FeatureFlagParamsBuilder dedupePrefix(String dedupePrefix) {
            this.dedupePrefix = dedupePrefix;
            return this;
        }
        public FeatureFlagParams.FeatureFlagParamsBuilder enableRemoteEvaluations(boolean enableRemoteEvaluations) {
            this.enableRemoteEvaluations = enableRemoteEvaluations;
            return this;
        }
        public FeatureFlagParams.FeatureFlagParamsBuilder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }
    }

}
