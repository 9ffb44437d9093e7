/*
 * Carries a user id and that user's set of treatment ids as a JSON value. Jackson builds it
 * through the nested builder, serialization leaves out null fields, and equals, hashCode and
 * toString all use both fields.
 */
package com.intuit.identity.exptplatform.sdk.engine;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Objects;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = TreatmentListResponse.TreatmentListResponseBuilder.class)
public class TreatmentListResponse {

    private String userId;
    private Set<Integer> treatmentIds;

    TreatmentListResponse(String userId, Set<Integer> treatmentIds) {
        this.userId = userId;
        this.treatmentIds = treatmentIds;
    }

    public static TreatmentListResponseBuilder builder() {
        return new TreatmentListResponseBuilder();
    }

    /**
     * Returns a builder preloaded with this object's fields. The set is shared, not copied, so a
     * copy built from it refers to the same set.
     */
    public TreatmentListResponseBuilder toBuilder() {
        return new TreatmentListResponseBuilder().userId(userId).treatmentIds(treatmentIds);
    }

    /**
     * Two objects are equal only when both are exactly this class and both fields match by
     * Objects.equals, so two nulls count as equal; a subclass instance never equals a base
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TreatmentListResponse other = (TreatmentListResponse) o;
        return Objects.equals(getUserId(), other.getUserId())
                && Objects.equals(getTreatmentIds(), other.getTreatmentIds());
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two methods consistent.
        return Objects.hash(getUserId(), getTreatmentIds());
    }

    @Override
    public String toString() {
        return "TreatmentListResponse(userId=" + getUserId() + ", treatmentIds=" + getTreatmentIds() + ")";
    }

    public Set<Integer> getTreatmentIds() {
        return treatmentIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setTreatmentIds(Set<Integer> treatmentIds) {
        this.treatmentIds = treatmentIds;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Jackson calls userId and treatmentIds, which have no prefix, for matching JSON properties
     * and then calls build. ignoreUnknown means extra properties in the JSON are skipped instead
     * of failing deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class TreatmentListResponseBuilder {
        private Set<Integer> treatmentIds;
        private String userId;

        protected TreatmentListResponseBuilder() {
        }

        public TreatmentListResponse build() {
            return new TreatmentListResponse(userId, treatmentIds);
        }

        @Override
        public String toString() {
            return "TreatmentListResponse.TreatmentListResponseBuilder(userId=" + userId + ", treatmentIds="
                    + treatmentIds + ")";
        }

        public TreatmentListResponseBuilder treatmentIds(Set<Integer> treatmentIds) {
            this.treatmentIds = treatmentIds;
            return this;
        }

        public TreatmentListResponseBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
