package com.intuit.identity.exptplatform.sdk.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.sdk.persistence.OptInTuple;
import com.intuit.identity.exptplatform.sdk.security.Credentials;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Base parameters that affect how an assignment is done for a given {@link ExperimentContext#entityId}
 */
@JsonPropertyOrder({"contextMap", "dataProvidersToSkip", "assignmentOptions","assignmentOverrides"})
@JsonDeserialize(builder = AssignmentParams.AssignmentParamsBuilder.class)
public class AssignmentParams {
    /**
     * Is the request in the Feature Flag Context
     */
    protected boolean isFFRequest;
    /**
     * Is the remote call required for getting the ExperimentContext attributes of a certain entityId ?
     */
    @JsonIgnore
    protected boolean remoteAttributeFetchRequired;
    /**
     * A map to be used for the segmentAttributes.
     * It will get expressed as a JSON string when the request is performed remotely.
     */
    protected Map<String, Object> contextMap;

    /**
     * The Credentials leveraged by filters. {@link Credentials}
     */
    @JsonIgnore
    protected Credentials credentials;

    /**
     * Options that affect assignment behavior for the particular entity
     */
    protected AssignmentOptions assignmentOptions;
    /**
     * List of Data providers which need to be skipped for filling/collecting attributes from them
     */
    protected Set<String> dataProvidersToSkip;
    /**
     * List of Override(s) for expected OptInTuple values for optInUnits(s) & expts(s)
     */
    protected List<OptInTuple> assignmentOverrides;
    /**
     * transactionID is used for tracking the entire Assignment request flow.
     */
    @JsonIgnore
    protected String transactionId;
    /**
     * Asset alias to be leveraged for the assignments and sent to downstream service for tracking if needed
     */
    @JsonIgnore
    protected String assetAlias;

    /**
     * Constructs an AssignmentParams instance with the specified values.
     * @param contextMap The segmentAttributes to be used for evaluation
     * @param credentials The Credentials to leverage for certain type of {@link com.intuit.identity.exptplatform.sdk.filters.ExperimentFilter}
     * @param assignmentOptions The {@link AssignmentOptions}
     * @param dataProvidersToSkip The {@link com.intuit.identity.exptplatform.sdk.data.DataProvider}s to be skipped
     * @param assignmentOverrides The list of {@link OptInTuple}s to override {@link Variant}.optInValue for ALL {@link Experiment}s corresponding to particular evaluate
     * @param transactionId The transactionId provided externally to keep track of evaluate flow
     * @param assetAlias The assetAlias to bu used for metrics tracking
     */
    protected AssignmentParams(Map<String, Object> contextMap, Credentials credentials,
                               AssignmentOptions assignmentOptions, Set<String> dataProvidersToSkip,
                               List<OptInTuple> assignmentOverrides, String transactionId, String assetAlias) {
        // References are stored as passed, with no copies, so later changes a caller makes to the
        // map, set or list show through this instance.
        this.contextMap = contextMap;
        this.credentials = credentials;
        this.assignmentOptions = assignmentOptions;
        this.dataProvidersToSkip = dataProvidersToSkip;
        this.assignmentOverrides = assignmentOverrides;
        this.transactionId = transactionId;
        this.assetAlias = assetAlias;
    }

    // Credentials are reduced to a fixed class name or "Null Credentials", so their contents never
    // appear in this string. The context map is printed in full.
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        return "AssignmentParams{ "
                +
                "contextMap=" + contextMap
                +
                ", credentials=" + (credentials == null ? "Null Credentials" : Credentials.class.getName()) +
                ", assignmentOptions=" + assignmentOptions
                +
                ", dataProvidersToSkip=" + dataProvidersToSkip
                +
                ", assignmentOverrides=" + assignmentOverrides
                +
                ", transactionId='" + transactionId + '\'' +
                ", remoteAttributeFetchRequired=" + remoteAttributeFetchRequired
                +
                ", isFFRequest=" + isFFRequest +
                ", assetAlias=" + assetAlias +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        //Apply reflexive property of equality; An object is always equal to itself.
        if (this == o) {
            return true;
        }

        //And, for non-nullity:
        if (!(o instanceof AssignmentParams)) {
            return false;
        }

        final AssignmentParams assignmentParams = (AssignmentParams) o;
        // A null set equals only null. An empty set and null count as different here.
        if (dataProvidersToSkip == null) {
            if (assignmentParams.getDataProvidersToSkip() != null) {
                return false;
            }
        } else if (!dataProvidersToSkip.equals(assignmentParams.dataProvidersToSkip)) {
            return false;
        }
        if (assignmentOverrides == null) {
            if (assignmentParams.getAssignmentOverrides() != null) {
                return false;
            }
        } else if (!assignmentOverrides.equals(assignmentParams.assignmentOverrides)) {
            return false;
        }
        // Both flags must match even though the builder never sets them. Two instances that are
        // otherwise identical differ if one was marked as a feature-flag request or as needing a
        // remote attribute fetch.
        if (remoteAttributeFetchRequired != assignmentParams.remoteAttributeFetchRequired || isFFRequest != assignmentParams.isFFRequest) {
            return false;
        }
        // Context map, credentials, options, transaction id and alias are all compared
        // null-safely. Credentials rely on their own equals.
        if (getContextMap() == null) {
            if (assignmentParams.getContextMap() != null) {
                return false;
            }
        } else if (!getContextMap().equals(assignmentParams.getContextMap()))
            return false;
        if (getCredentials() == null) {
            if (assignmentParams.getCredentials() != null) {
                return false;
            }
        } else if (!getCredentials().equals(assignmentParams.getCredentials())) {
            return false;
        }
        if (getAssignmentOptions() == null) {
            if (assignmentParams.getAssignmentOptions() != null) {
                return false;
            }
        } else if (!getAssignmentOptions().equals(assignmentParams.getAssignmentOptions())) {
            return false;
        }
        if (getTransactionId() == null) {
            if (assignmentParams.getTransactionId() != null) {
                return false;
            }
        } else if (!getTransactionId().equals(assignmentParams.getTransactionId())) {
            return false;
        }
        if (getAssetAlias() == null) {
            if (assignmentParams.getAssetAlias() != null) {
                return false;
            }
        } else if (!getAssetAlias().equals(assignmentParams.getAssetAlias())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine values that equals compares, which keeps equal instances in the
        // same hash bucket.
        return Objects.hash(getContextMap(), getCredentials(), getAssignmentOptions(), getDataProvidersToSkip(),
                getAssignmentOverrides(),getTransactionId(), isRemoteAttributeFetchRequired(), isFFRequest(),
                getAssetAlias());
    }

    /**
     * {@link AssignmentParamsBuilder}
     */
    public static AssignmentParamsBuilder builder() {
        // Every builder field starts as null. Nothing is defaulted here, so an AssignmentOptions
        // has to be supplied explicitly if one is wanted.
        return new AssignmentParamsBuilder();
    }

    /**
     * Converter method to encapsulate itself in the builder class {@link AssignmentParamsBuilder}
     */
    public AssignmentParamsBuilder toBuilder() {
        // Only the seven builder fields are carried over. isFFRequest and
        // remoteAttributeFetchRequired have no builder setter, so an instance rebuilt from this
        // comes out with both false. The map, set and list instances are shared with this object,
        // not copied.
        return new AssignmentParamsBuilder().contextMap(this.contextMap)
                .dataProvidersToSkip(this.dataProvidersToSkip)
                .credentials(this.credentials)
                .transactionId(this.transactionId)
                .assignmentOverrides(this.assignmentOverrides)
                .assignmentOptions(this.assignmentOptions)
                .assetAlias(this.assetAlias);
    }

    public String getAssetAlias() {
        return assetAlias;
    }

    public AssignmentOptions getAssignmentOptions() {
        return assignmentOptions;
    }

    public List<OptInTuple> getAssignmentOverrides() {
        return assignmentOverrides;
    }

    public Map<String, Object> getContextMap() {
        return contextMap;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public Set<String> getDataProvidersToSkip() {
        return dataProvidersToSkip;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isFFRequest() {
        return isFFRequest;
    }

    public boolean isRemoteAttributeFetchRequired() {
        return remoteAttributeFetchRequired;
    }

    public void setAssetAlias(String assetAlias) {
        this.assetAlias = assetAlias;
    }

    public void setAssignmentOptions(AssignmentOptions assignmentOptions) {
        this.assignmentOptions = assignmentOptions;
    }

    public void setAssignmentOverrides(List<OptInTuple> assignmentOverrides) {
        this.assignmentOverrides = assignmentOverrides;
    }

    public void setContextMap(Map<String, Object> context) {
        this.contextMap = context;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Do not use this until you know exactly what you are doing.
     * Using this might introduce subtle bugs if you don't follow the logic correctly.
     *
     * @param dataProvidersToSkip
     */
    public void setDataProvidersToSkip(Set<String> dataProvidersToSkip) {
        this.dataProvidersToSkip = dataProvidersToSkip;
    }

    // This flag can only be set after construction, because neither the constructor nor the
    // builder accepts it.
    public void setRemoteAttributeFetchRequired(boolean value) {
        this.remoteAttributeFetchRequired = value;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    // An empty prefix makes each builder method name a JSON key, and unknown keys are ignored.
    // Fields marked JsonIgnore on the class are left out of serialized output.
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class AssignmentParamsBuilder {
        String assetAlias;
        AssignmentOptions assignmentOptions;
        List<OptInTuple> assignmentOverrides;
        Map<String, Object> contextMap;
        Credentials credentials;
        Set<String> dataProvidersToSkip;
        String transactionId;

        /**
         * The built instance starts with isFFRequest and remoteAttributeFetchRequired both false.
         */
        public AssignmentParams build() {
            return new AssignmentParams(this.contextMap, this.credentials, this.assignmentOptions, this.dataProvidersToSkip,
                    this.assignmentOverrides, this.transactionId, this.assetAlias);
        }

        @Override
        public String toString() {
            return "AssignmentParamsByIdBuilder{assignmentOptions=" + assignmentOptions +
                    ", contextMap=" + contextMap +
                    ", dataProvidersToSkip=" + dataProvidersToSkip +
                    ", assignmentOverrides=" + assignmentOverrides +
                    ", transactionId='" + transactionId + '\'' + ", assetAlias='" + assetAlias + '\'' + '}';
        }

        @Override
        public boolean equals(Object o) {
            //Apply reflexive property of equality; An object is always equal to itself.
            if (this == o) {
                return true;
            }
            //And, for non-nullity:
            if (!(o instanceof AssignmentParamsBuilder)) {
                return false;
            }
            final AssignmentParamsBuilder assignmentParamsBuilder = (AssignmentParamsBuilder)o;
            // Every field is compared with equals, consistent with the contents hashed by hashCode.
            return !(!Objects.equals(dataProvidersToSkip, assignmentParamsBuilder.dataProvidersToSkip)
                    || !Objects.equals(assignmentOverrides, assignmentParamsBuilder.assignmentOverrides)
                    || !Objects.equals(assignmentOptions, assignmentParamsBuilder.assignmentOptions)
                    || !Objects.equals(contextMap, assignmentParamsBuilder.contextMap)
                    || !Objects.equals(credentials, assignmentParamsBuilder.credentials)
                    || !Objects.equals(transactionId, assignmentParamsBuilder.transactionId)
                    || !Objects.equals(assetAlias, assignmentParamsBuilder.assetAlias));
        }

        @Override
        public int hashCode() {
            return Objects.hash(assignmentOptions, contextMap, credentials,
                    dataProvidersToSkip, assignmentOverrides, transactionId, assetAlias);
        }

        public AssignmentParamsBuilder assetAlias(String assetAlias) {
            this.assetAlias = assetAlias;
            return this;
        }

        public AssignmentParamsBuilder assignmentOptions(AssignmentOptions options) {
            this.assignmentOptions = options;
            return this;
        }
        public AssignmentParamsBuilder assignmentOverrides(List<OptInTuple> assignmentOverrides) {
            this.assignmentOverrides = assignmentOverrides;
            return this;
        }

        public AssignmentParamsBuilder contextMap(Map<String, Object> contextMap) {
            this.contextMap = contextMap;
            return this;
        }

        public AssignmentParamsBuilder credentials(Credentials credentials) {
            this.credentials = credentials;
            return this;
        }

        /**
         * Do not use this until you know exactly what you are doing.
         * Using this might introduce subtle bugs if you don't follow the logic correctly.
         *
         * @param dataProvidersToSkip
         */
        public AssignmentParamsBuilder dataProvidersToSkip(Set<String> dataProvidersToSkip) {
            this.dataProvidersToSkip = dataProvidersToSkip;
            return this;
        }

        public AssignmentParamsBuilder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }
    }
}
