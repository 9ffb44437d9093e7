package com.intuit.identity.exptplatform.sdk.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.sdk.filters.AssignmentFilter;

import java.util.Objects;

/**
 * Parameters that affect how an assignment is done for a given {@link ExperimentContext#entityId} combined with an
 * extra {@link AssignmentFilter} to specifically pick one single {@link Experiment}
 */
@JsonPropertyOrder({"assignmentParams", "assignmentFilter"})
@JsonDeserialize(builder = AssignmentParamsWithFilter.AssignmentParamsWithFilterBuilder.class)
public class AssignmentParamsWithFilter {

    /**
     * Parameters that affect how an assignment is done for a given {@link ExperimentContext#entityId}
     * @see AssignmentParams
     */
    AssignmentParams assignmentParams;

    /**
     * Filter to specifically pick one single {@link Experiment}
     */
    AssignmentFilter assignmentFilter;

    // Private, so instances come only from the builder. Either argument may be null.
    private AssignmentParamsWithFilter(AssignmentParams assignmentParams, AssignmentFilter assignmentFilter) {
        this.assignmentParams = assignmentParams;
        this.assignmentFilter = assignmentFilter;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        return "AssignmentParamsWithFilter{ "
                + "assignmentParams=" + assignmentParams
                + ", filter=" + assignmentFilter
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        //Apply reflexive property of equality; An object is always equal to itself.
        if (this == o) {
            return true;
        }
        //And, for non-nullity:
        if (!(o instanceof AssignmentParamsWithFilter)) {
            return false;
        }
        final AssignmentParamsWithFilter assignmentParamsWithFilter = (AssignmentParamsWithFilter) o;
        // Both fields are compared null-safely through their own equals. AssignmentParams equality
        // includes its two flags that are not builder fields.
        return !(!Objects.equals(assignmentParams, assignmentParamsWithFilter.assignmentParams)
                || !Objects.equals(assignmentFilter, assignmentParamsWithFilter.assignmentFilter));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAssignmentParams(), getAssignmentFilter());
    }

    /**
     * {@link AssignmentParamsWithFilterBuilder}
     */
    public static AssignmentParamsWithFilterBuilder builder() {
        return new AssignmentParamsWithFilterBuilder();
    }

    /**
     * Converter method to encapsulate itself in the builder class {@link AssignmentParamsWithFilterBuilder}
     */
    public AssignmentParamsWithFilterBuilder toBuilder() {
        // The new builder holds the same params and filter objects as this instance. Nothing is
        // deep-copied, so changes made through setters on the shared AssignmentParams show in
        // both.
        return new AssignmentParamsWithFilterBuilder().assignmentParams(this.assignmentParams)
                .assignmentFilter(this.assignmentFilter);
    }

    public AssignmentFilter getAssignmentFilter() {
        return assignmentFilter;
    }

    public AssignmentParams getAssignmentParams() {
        return assignmentParams;
    }

    // Only the params can be replaced after building. The filter stays as built.
    public void setAssignmentParams(AssignmentParams assignmentParams) {
        this.assignmentParams = assignmentParams;
    }

    // An empty prefix means the JSON keys are assignmentParams and assignmentFilter. Unknown keys
    // are ignored.
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class AssignmentParamsWithFilterBuilder {

        AssignmentFilter assignmentFilter;
        AssignmentParams assignmentParams;

        public AssignmentParamsWithFilter build() {
            return new AssignmentParamsWithFilter(this.assignmentParams, this.assignmentFilter);
        }

        @Override
        public String toString() {
            return "AssignmentParamsWithFilterBuilder{"
                    + "assignmentParams=" + assignmentParams
                    + ", assignmentFilter=" + assignmentFilter + '}';
        }

        @Override
        public boolean equals(Object o) {
            //Apply reflexive property of equality; An object is always equal to itself.
            if (this == o) {
                return true;
            }

            //And, for non-nullity:
            if (!(o instanceof AssignmentParamsWithFilterBuilder)) {
                return false;
            }

            final AssignmentParamsWithFilterBuilder assignmentParamsWithFilterBuilder
                    = (AssignmentParamsWithFilterBuilder) o;
            // Both fields are compared null-safely through their own equals, as in the built class.
            return !(!Objects.equals(assignmentParams, assignmentParamsWithFilterBuilder.assignmentParams)
                    || !Objects.equals(assignmentFilter, assignmentParamsWithFilterBuilder.assignmentFilter));
        }

        @Override
        public int hashCode() {
            return Objects.hash(assignmentParams, assignmentFilter);
        }

        public AssignmentParamsWithFilterBuilder assignmentFilter(
                AssignmentFilter filter) {
            this.assignmentFilter  = filter;
            return this;
        }

        public AssignmentParamsWithFilterBuilder assignmentParams(AssignmentParams assignmentParams) {
            this.assignmentParams = assignmentParams;
            return this;
        }
    }
}
