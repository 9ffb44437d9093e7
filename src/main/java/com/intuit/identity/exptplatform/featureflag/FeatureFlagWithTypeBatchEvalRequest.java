/*
 * Describes a batch request to evaluate a collection of typed feature flags for one entity, with a
 * context map, whether remote evaluation is allowed, whether all flags are wanted, and a dedupe
 * prefix. Jackson writes it in the property order set by the annotation below and reads it back
 * only through the nested builder, whose methods are named after the JSON keys. build passes all
 * six values to the public constructor. toBuilder copies the current values into a fresh builder
 * so a variant can be built from it, but the map and collection are shared by reference, not
 * copied.
 */
package com.intuit.identity.exptplatform.featureflag;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;
import com.intuit.identity.exptplatform.assignment.entities.FeatureFlagVariation;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fixes the key order in serialized JSON, with entityID first.
 */
@JsonPropertyOrder(value={
        "entityID",
        "context",
        "flagsToBeEvaluated",
        "enableRemoteEvaluations",
        "isAllFlagsRequest",
        "dedupePrefix",
})
@JsonDeserialize(builder = FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder.class)
public class FeatureFlagWithTypeBatchEvalRequest {
    EntityID entityID;
    Map<String, Object> context;
    // Typed as Collection, but the setter below accepts only a List, while the builder accepts any
    // Collection.
    Collection<FeatureFlagVariation> flagsToBeEvaluated;
    boolean enableRemoteEvaluations;
    String dedupePrefix;
    // The field has no getter, so this annotation is what makes Jackson write it, under the key
    // isAllFlagsRequest.
    @JsonProperty("isAllFlagsRequest")
    boolean isAllFlagsRequest;
    public FeatureFlagWithTypeBatchEvalRequest(EntityID entityID, Map<String, Object> context, Collection<FeatureFlagVariation> flagsToBeEvaluated, boolean enableRemoteEvaluations, boolean isAllFlagsRequest, String dedupePrefix) {
        this.entityID = entityID;
        this.context = context;
        this.flagsToBeEvaluated = flagsToBeEvaluated;
        this.enableRemoteEvaluations = enableRemoteEvaluations;
        this.isAllFlagsRequest = isAllFlagsRequest;
        this.dedupePrefix=dedupePrefix;
    }

    public static FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder builder() {
        return new FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder();
    }

    public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder toBuilder() {
        return new FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder().entityId(this.entityID).context(this.context).flagsToBeEvaluated(this.flagsToBeEvaluated).enableRemoteEvaluations(this.enableRemoteEvaluations).isAllFlagsRequest(this.isAllFlagsRequest).dedupePrefix(this.dedupePrefix);
    }

    // Uses getClass, so a subclass instance is never equal to a plain request. It compares
    // entityID, context, the flag collection, dedupePrefix and the remote-evaluation flag. Under
    // the collection's own equals, a List and a Set holding the same flags are not equal.
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FeatureFlagWithTypeBatchEvalRequest other = (FeatureFlagWithTypeBatchEvalRequest) o;
        return (Objects.equals(entityID, other.entityID) &&
                Objects.equals(context, other.context) &&
                Objects.equals(flagsToBeEvaluated, other.flagsToBeEvaluated) &&
                Objects.equals(dedupePrefix, other.dedupePrefix) &&
                enableRemoteEvaluations == other.enableRemoteEvaluations) ? true : false;
    }

    // Hashes the same five fields that equals compares, so equal requests get equal hashes.
    public int hashCode() {
        return (Objects.hash(this.entityID, this.context, this.flagsToBeEvaluated, this.enableRemoteEvaluations, this.dedupePrefix));
    }

    // Labels itself FeatureFlagBatchEvaluationRequest and omits context and isAllFlagsRequest.
    public String toString() {
        return "FeatureFlagBatchEvaluationRequest{" +
                "entityID=" + entityID +
                ", flagsToBeEvaluated=" + flagsToBeEvaluated +
                ", enableRemoteEvaluations=" + enableRemoteEvaluations +
                ", dedupePrefix=" + dedupePrefix +
                "}";
    }

    public Map<String, Object> getContext() {
        return (this.context);
    }
    public String getDedupePrefix() {
        return (this.dedupePrefix);
    }
    public EntityID getEntityID() {
        return (this.entityID);
    }
    public Collection<FeatureFlagVariation> getFlagsToBeEvaluated() { return (this.flagsToBeEvaluated); }
    // The is-prefixed getter gives Jackson the key enableRemoteEvaluations.
    public boolean isEnableRemoteEvaluations() {
        return (this.enableRemoteEvaluations);
    }
    public void setContext(Map<String, Object> context) {
        this.context = context;
    }
    public void setDedupePrefix(String dedupePrefix) {
        this.dedupePrefix = dedupePrefix;
    }
    public void setEnableRemoteEvaluations(boolean enableRemoteEvaluations) {
        this.enableRemoteEvaluations = enableRemoteEvaluations;
    }
    public void setEntityID(EntityID entityID) {
        this.entityID = entityID;
    }
    public void setFlagsToBeEvaluated( List<FeatureFlagVariation> flagsToBeEvaluated) { this.flagsToBeEvaluated=flagsToBeEvaluated; }

    // Jackson builds requests through this class: an empty withPrefix maps each JSON key to the
    // method of that name, and unknown keys are skipped rather than failing.
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FeatureFlagWithTypeBatchEvalRequestBuilder {
        private EntityID entityID;
        private Map<String, Object> context;
        private Collection<FeatureFlagVariation> flagsToBeEvaluated;
        /**
         * Booleans default to false and references to null for any setter never called or any key
         * absent from the JSON.
         */
        private boolean enableRemoteEvaluations;
        private boolean isAllFlagsRequest;
        private String dedupePrefix;

        /**
         * Protected, so code outside this package that is not a subclass gets a builder through
         * builder() or toBuilder().
         */
        protected FeatureFlagWithTypeBatchEvalRequestBuilder() {
        }

        public FeatureFlagWithTypeBatchEvalRequest build() {
            return new FeatureFlagWithTypeBatchEvalRequest(this.entityID, this.context, this.flagsToBeEvaluated, this.enableRemoteEvaluations, this.isAllFlagsRequest, this.dedupePrefix);
        }

        public String toString() {
            return "FeatureFlagBatchEvaluationRequest.FeatureFlagBatchEvaluationRequestBuilder(entityId=" + this.entityID + ", flagsToBeEvaluated=" + this.flagsToBeEvaluated + ", enableRemoteEvaluations=" + this.enableRemoteEvaluations + ", isAllFlagsRequest=" + this.isAllFlagsRequest + ", dedupePrefix=" + this.dedupePrefix + ")";
        }

        public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder context(Map<String, Object> context) {
            this.context = context;
            return this;
        }
        public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder dedupePrefix(String dedupePrefix) {
            this.dedupePrefix = dedupePrefix;
            return this;
        }
        public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder enableRemoteEvaluations(boolean enableRemoteEvaluations) {
            this.enableRemoteEvaluations = enableRemoteEvaluations;
            return this;
        }
        /**
         * The method is named entityId, so this annotation is needed for the JSON key entityID to
         * reach it.
         */
        @JsonProperty("entityID")
        public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder entityId(EntityID entityID) {
            this.entityID = entityID;
            return this;
        }
        public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder flagsToBeEvaluated(Collection<FeatureFlagVariation> flagsToBeEvaluated) {
            this.flagsToBeEvaluated = flagsToBeEvaluated;
            return this;
        }
        /**
         * Only the builder and the constructor can set this flag; the request has no setter or
         * getter for it.
         */
        public FeatureFlagWithTypeBatchEvalRequest.FeatureFlagWithTypeBatchEvalRequestBuilder isAllFlagsRequest(boolean isAllFlagsRequest) {
            this.isAllFlagsRequest = isAllFlagsRequest;
            return this;
        }
    }

}
