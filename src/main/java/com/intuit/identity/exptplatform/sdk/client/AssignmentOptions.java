package com.intuit.identity.exptplatform.sdk.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Objects;

/**
 * Encapsulates a bunch of options regarding the nature of the assignments done with an {@link IXPClient}.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"allowRemoteAssgmnts", "allowDynamicILEL", "includeRemoteTaggedIds",
        "includePersistentAssgmnts", "existingPersistentAssgmntsOnly", "runningPersistentExptsOnly"})
@JsonDeserialize(builder = AssignmentOptions.AssignmentOptionsBuilder.class)
public class AssignmentOptions {

    /**
     * Should a remote call be allowed if the IXPClient doesn't get a local assignment?
     */
    private boolean allowRemoteAssgmnts;
    /**
     * Should we allow {@link DynamicIlElSpec}s that can be used to override the final {@link variant assignment} of an {@link Experiment}?
     */
    private boolean allowDynamicILEL;
    /**
     * Should we only use assignments for a given entity ID as was previously stored in the peristence layer when performing assignments?
     */
    private boolean existingPersistentAssgmntsOnly;
    /**
     * Filter out persistent assignments in not running experiments ?
     */
    private boolean runningPersistentExptsOnly;
    /**
     * Should you be allowed to generate/persist sticky persistent assignments.
     */
    private boolean includePersistentAssgmnts;
    /**
     * Should you be allowed to call remote service if using TaggedId Spec ?
     */
    private boolean includeRemoteTaggedIds;

    /**
     * Constructs an AssignmentOptions instance with the specified values.
     * @param remoteAssignments should the IXPClient allow assignments to be returned by remote calls to the IXP service
     * @param ilELOverride should the IXPClient allow DynamicILELSpecs to override the final {@link variant assignment}
     * @param existingPersistentAssgmt should the IXPClient use only {@link variant assignments} that already persist in the DataService.
     * @param activePersistentExperimentsOnly when allow fetching and storing existing persistent assignments, should resolve by looking into only running experiments or across all possible experiments ?
     * @param includePersistentAssgmts should new PersistentAssignments be generated and stored ?
     * @param includeRemoteTaggedIds Should remote service calls be allowed to assign taggedIds and store ?
     */
    AssignmentOptions(final boolean remoteAssignments, final boolean ilELOverride, final boolean existingPersistentAssgmt,
                      final boolean activePersistentExperimentsOnly, final boolean includePersistentAssgmts,
                      final boolean includeRemoteTaggedIds) {
        // Package-private, so code outside this package creates instances through builder(), which
        // supplies the defaults.
        this.allowRemoteAssgmnts = remoteAssignments;
        this.allowDynamicILEL = ilELOverride;
        this.existingPersistentAssgmntsOnly = existingPersistentAssgmt;
        this.runningPersistentExptsOnly = activePersistentExperimentsOnly;
        this.includePersistentAssgmnts = includePersistentAssgmts;
        this.includeRemoteTaggedIds = includeRemoteTaggedIds;
    }

    // The new builder starts from the defaults set in its constructor, not from an all-false
    // state.
    public static AssignmentOptionsBuilder builder() {
        return new AssignmentOptionsBuilder();
    }

    // Copies all six flags, so calling build() straight away gives an instance equal to this one.
    // Later changes on the builder do not touch this instance.
    public AssignmentOptionsBuilder toBuilder() {
        return new AssignmentOptionsBuilder()
                .allowRemoteAssgmnts(this.allowRemoteAssgmnts)
                .allowDynamicILEL(this.allowDynamicILEL)
                .existingPersistentAssgmntsOnly(this.existingPersistentAssgmntsOnly)
                .runningPersistentExptsOnly(this.runningPersistentExptsOnly)
                .includePersistentAssgmnts(this.includePersistentAssgmnts)
                .includeRemoteTaggedIds(this.includeRemoteTaggedIds);
    }

    // All six flags take part, so two instances are equal only when every flag matches.
    @Override
    public boolean equals(Object o) {
        //Apply reflexive property of equality; An object is always equal to itself.
        if (this == o) {
            return true;
        }
        //And, for non-nullity:
        if (!(o instanceof AssignmentOptions)) {
            return false;
        }
        final AssignmentOptions assignmentOptions = (AssignmentOptions) o;
        return allowRemoteAssgmnts == assignmentOptions.allowRemoteAssgmnts
                && allowDynamicILEL == assignmentOptions.allowDynamicILEL
                && existingPersistentAssgmntsOnly == assignmentOptions.existingPersistentAssgmntsOnly
                && runningPersistentExptsOnly == assignmentOptions.runningPersistentExptsOnly
                && includePersistentAssgmnts == assignmentOptions.includePersistentAssgmnts
                && includeRemoteTaggedIds == assignmentOptions.includeRemoteTaggedIds;
    }

    @Override
    public int hashCode() {
        // Only four of the six flags are hashed. Instances that differ only in
        // includePersistentAssgmnts or includeRemoteTaggedIds get the same hash code, but equals
        // still tells them apart, so the contract holds. Any flag added here must also be compared
        // in equals.
        return Objects.hash(allowRemoteAssgmnts, allowDynamicILEL, existingPersistentAssgmntsOnly,
                runningPersistentExptsOnly);
    }

    @Override
    public String toString() {
        return "AssignmentOptions(allowRemoteAssignments=" + this.allowRemoteAssgmnts
                + ", allowDynamicILEL=" + this.allowDynamicILEL
                + ", existingPersistentAssgnmntsOnly=" + this.existingPersistentAssgmntsOnly
                + ", runningPersistentExptsOnly=" + this.runningPersistentExptsOnly
                + ", includePersistentAssgmnts=" + this.includePersistentAssgmnts
                + ", includeRemoteTaggedIds=" + this.includeRemoteTaggedIds + ")";
    }

    // These setters change this instance in place and return it for chaining. The JsonSetter names
    // must stay in step with the names in JsonPropertyOrder and the JsonProperty getters.
    @JsonSetter(value = "allowDynamicILEL")
    public AssignmentOptions allowDynamicILEL(final boolean allowDynamicILEL) {
        this.allowDynamicILEL = allowDynamicILEL;
        return this;
    }

    // The argument is stored as given: true permits remote assignments, whatever the parameter
    // name suggests.
    @JsonSetter(value = "allowRemoteAssgmnts")
    public AssignmentOptions allowRemoteAssignment(final boolean localAssgmtsOnly) {
        this.allowRemoteAssgmnts = localAssgmtsOnly;
        return this;
    }

    @JsonProperty(value = "allowRemoteAssgmnts")
    public boolean areRemoteAssignmentsAllowed() {
        return this.allowRemoteAssgmnts;
    }

    /**
     * set {@link AssignmentOptions#existingPersistentAssgmntsOnly} boolean
     * @param existingAssignmentsOnly
     */
    @JsonSetter(value = "existingPersistentAssgmntsOnly")
    public AssignmentOptions existingPersistentAssgnmntsOnly(final boolean existingAssignmentsOnly) {
        this.existingPersistentAssgmntsOnly = existingAssignmentsOnly;
        return this;
    }

    /**
     * set {@link AssignmentOptions#includePersistentAssgmnts} boolean
     * @param includePAs
     */
    @JsonSetter(value = "includePersistentAssgmnts")
    public AssignmentOptions includePersistentAssignments(final boolean includePAs) {
        this.includePersistentAssgmnts = includePAs;
        return this;
    }

    @JsonSetter(value = "includeRemoteTaggedIds")
    public AssignmentOptions includeRemoteTaggedIdAssignments( final boolean includedTaggedIds) {
        this.includeRemoteTaggedIds = includedTaggedIds;
        return this;
    }

    @JsonProperty(value = "allowDynamicILEL")
    public boolean isDynamicILELAllowed() {
        return this.allowDynamicILEL;
    }

    /**
     * get {@link AssignmentOptions#existingPersistentAssgmntsOnly}
     */
    @JsonProperty(value = "existingPersistentAssgmntsOnly")
    public boolean isExistingPersistentAssgnmntsOnly() {
        return this.existingPersistentAssgmntsOnly;
    }

    /**
     * get {@link AssignmentOptions#includePersistentAssgmnts}
     */
    @JsonProperty(value = "includePersistentAssgmnts")
    public boolean isIncludePersistentAssignments() {
        return this.includePersistentAssgmnts;
    }

    @JsonProperty(value = "includeRemoteTaggedIds")
    public boolean isIncludeRemoteTaggedIdAssignments() {
        return this.includeRemoteTaggedIds;
    }

    /**
     * get {@link AssignmentOptions#runningPersistentExptsOnly}
     */
    @JsonProperty(value = "runningPersistentExptsOnly")
    public boolean isRunningPersistentExperimentsOnly() {
        return this.runningPersistentExptsOnly;
    }

    /**
     * set {@link AssignmentOptions#runningPersistentExptsOnly} boolean
     * @param activePersistentExptsOnly
     */
    @JsonSetter(value = "runningPersistentExptsOnly")
    public AssignmentOptions runningPersistentExperimentsOnly(final boolean activePersistentExptsOnly) {
        this.runningPersistentExptsOnly = activePersistentExptsOnly;
        return this;
    }

    // With an empty prefix, each builder method name is the JSON key it accepts, so renaming a
    // method changes the wire format. Unknown keys are dropped rather than failing
    // deserialization.
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class AssignmentOptionsBuilder {

        private boolean allowRemoteAssgmnts;
        private boolean allowDynamicILEL;
        private boolean includeRemoteTaggedIds;
        private boolean includePersistentAssgmnts;
        private boolean existingPersistentAssgmntsOnly;
        private boolean runningPersistentExptsOnly;

        /**
         * Every flag defaults to false except runningPersistentExptsOnly, which defaults to true.
         * Keys missing from JSON keep these values, so deserializing {} yields
         * runningPersistentExptsOnly true and the other five false.
         */
        protected AssignmentOptionsBuilder() {
            this.allowRemoteAssgmnts = false;
            this.allowDynamicILEL = false;
            this.includeRemoteTaggedIds = false;
            this.includePersistentAssgmnts = false;
            this.existingPersistentAssgmntsOnly = false;
            this.runningPersistentExptsOnly = true;
        }

        /**
         * Arguments follow the constructor's order, which differs from the field order here:
         * existing-only comes before running-only, and both come before the two include flags. All
         * six are booleans, so a swap still compiles.
         */
        public AssignmentOptions build() {
            return new AssignmentOptions(this.allowRemoteAssgmnts, this.allowDynamicILEL,
                    this.existingPersistentAssgmntsOnly,this.runningPersistentExptsOnly,
                    this.includePersistentAssgmnts, this.includeRemoteTaggedIds);
        }

        @Override
        public String toString() {
            return "AssignmentOptions.AssignmentOptionsBuilder(allowRemoteAssignments="
                    + this.allowRemoteAssgmnts
                    + ", allowDynamicILEL=" + this.allowDynamicILEL
                    + "existingPersistentAssgnmntsOnly=" + this.existingPersistentAssgmntsOnly
                    + ", runningPersistentExptsOnly=" + this.runningPersistentExptsOnly + ")";
        }

        public AssignmentOptionsBuilder allowDynamicILEL(final boolean allowILELOverride) {
            this.allowDynamicILEL = allowILELOverride;
            return this;
        }

        public AssignmentOptionsBuilder allowRemoteAssgmnts(final boolean allowRemoteAssignments) {
            this.allowRemoteAssgmnts = allowRemoteAssignments;
            return this;
        }

        /**
         * set {@link AssignmentOptions#existingPersistentAssgmntsOnly} boolean
         * @param existingAssignmentsOnly
         */
        public AssignmentOptionsBuilder existingPersistentAssgmntsOnly(final boolean existingAssignmentsOnly) {
            this.existingPersistentAssgmntsOnly = existingAssignmentsOnly;
            return this;
        }

        /**
         * set {@link AssignmentOptions#includePersistentAssgmnts} boolean
         * @param includePersistAssgmts
         */
        public AssignmentOptionsBuilder includePersistentAssgmnts(final boolean includePersistAssgmts) {
            this.includePersistentAssgmnts = includePersistAssgmts;
            return this;
        }

        public AssignmentOptionsBuilder includeRemoteTaggedIds(final boolean allowTaggedIds) {
            this.includeRemoteTaggedIds = allowTaggedIds;
            return this;
        }

        /**
         * set {@link AssignmentOptions#runningPersistentExptsOnly} boolean
         * @param allowActivePAEsOnly
         */
        public AssignmentOptionsBuilder runningPersistentExptsOnly(final boolean allowActivePAEsOnly) {
            this.runningPersistentExptsOnly = allowActivePAEsOnly;
            return this;
        }
    }
}
