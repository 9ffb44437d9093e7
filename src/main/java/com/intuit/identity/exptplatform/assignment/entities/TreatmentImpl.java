/*
 * Holds one treatment of an experiment: its ids, key, allocation, payload, include and exclude
 * user sets, a copy of the owning experiment's key, version and type, and several boolean markers.
 * Instances are made through TreatmentImplBuilder, directly or by Jackson deserialization, and
 * toBuilder copies every field back into a new builder. getExperiment stores nothing; on each call
 * it looks the experiment up in the shared IXPCacheManager caches and accepts it only when its
 * version matches the one recorded here. equals, hashCode and toString rest only on the experiment
 * id and the treatment id.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.intuit.identity.exptplatform.assignment.IXPCacheManager;
import com.intuit.identity.exptplatform.assignment.exceptions.ExperimentNotInCacheException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = TreatmentImpl.TreatmentImplBuilder.class)
public class TreatmentImpl implements Treatment {

    private static final long serialVersionUID = -7399887704294741675L;

    private int id;
    private String treatmentKey;
    private int experimentId;
    private boolean control;
    int allocationPercentage;
    private String payload;
    private String assetLocation;

    /**
     * On output the custom serializer replaces each user set with an empty set, so the JSON
     * carries no members. A treatment written out and read back through the builder ends up with
     * empty user sets.
     */
    @JsonSerialize(using = CustomListSerializer.class)
    private Set<String> includedUsers;
    @JsonSerialize(using = CustomListSerializer.class)
    private Set<String> excludedUsers;

    // Experiment
    private String experimentKey;
    private int experimentVersion;
    String experimentType;

    // Experiment Treatments
    private int treatmentFlags;
    private AssignmentIdTypeDetail assignmentIdTypeDetail;
    private boolean isAPIIL;
    private boolean isAPIEL;
    private boolean isExisting;
    private boolean isPersistent;

    /**
     * Reached through the builder. treatmentKey must be non-null or NullPointerException is
     * thrown; every other reference may be null. The user sets are stored as given, not copied, so
     * the caller's later edits show through isUserIncluded and isUserExcluded.
     */
    TreatmentImpl(int id, String treatmentKey , int experimentId, boolean control, 
            int allocationPercentage, String payload, String assetLocation, Set<String> includedUsers, Set<String> excludedUsers, 
            String experimentKey, int experimentVersion, int treatmentFlags, boolean isAPIIL, boolean isAPIEL, 
            boolean isExisting, boolean isPersistent,
            String experimentType, AssignmentIdTypeDetail assignmentIdTypeDetail) {
        this.id = id;
        this.treatmentKey = Objects.requireNonNull(treatmentKey);
        this.experimentId = experimentId;
        this.control = control;
        this.allocationPercentage = allocationPercentage;
        this.payload = payload;
        this.assetLocation = assetLocation;

        this.includedUsers = includedUsers;
        this.excludedUsers = excludedUsers;

        this.experimentKey = experimentKey;
        this.experimentVersion = experimentVersion;
        this.experimentType = experimentType;
        this.treatmentFlags = treatmentFlags;
        this.assignmentIdTypeDetail = assignmentIdTypeDetail;
        this.isAPIIL = isAPIIL;
        this.isAPIEL = isAPIEL;
        this.isExisting = isExisting;
        this.isPersistent = isPersistent;
    }

    /**
     * A null set reads as empty. Otherwise the caller gets a read-only view, which still reflects
     * changes made to the underlying set by whoever holds that set.
     */
    public Set<String> getIncludedUsers() {
        if (includedUsers == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(includedUsers);
    }

    public Set<String> getExcludedUsers() {
        if (excludedUsers == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(excludedUsers);
    }

    @Override
    public Experiment getExperiment() throws ExperimentNotInCacheException {        
        // The live experiment cache is searched first and the evicted one second, both keyed by
        // experimentId.
        IXPCacheManager cacheManager = IXPCacheManager.getInstance();
        Experiment experiment = cacheManager.getExperimentCache().getIfPresent(experimentId);   

        // The fallback runs only when the live cache has no entry, so a live entry with the wrong
        // version is not replaced by an evicted one.
        if (experiment == null) {
            experiment = cacheManager.getEvictedExperimentCache().getIfPresent(experimentId);
        }

        // Example: a treatment recorded with version 3 throws ExperimentNotInCacheException even
        // when version 4 of its experiment is cached.
        if (experiment == null || experiment.getVersion() != getExperimentVersion()) { 
            throw new ExperimentNotInCacheException(experimentId);
        }
        return experiment;
    }

    /**
     * Returns whether a customer identifier is explicitly included for the treatment
     */
    @Override
    public boolean isUserIncluded(String identifier) {
        // A null set, as left by a builder that never received one, means nobody is explicitly
        // included.
        if (includedUsers != null) {
            return includedUsers.contains(identifier);
        }
        return false;
    }

    /**
     * Returns whether a customer identifier is explicitly excluded for the treatment
     */
    @Override
    public boolean isUserExcluded(String identifier) {
        // As with the include set, null means nobody is excluded.
        if (excludedUsers != null) {
            return excludedUsers.contains(identifier);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because classes must match exactly, this method returns false for any other class,
        // subclasses included. Only experimentId and id are compared, so treatments that differ in
        // key, payload or user sets still count as equal.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final TreatmentImpl other = (TreatmentImpl) obj;
        if (this.experimentId != other.experimentId) {
            return false;
        }
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    public static TreatmentImplBuilder builder() {
        return new TreatmentImplBuilder();
    }

    /**
     * All eighteen fields are carried over. The user sets and assignmentIdTypeDetail are passed by
     * reference, so a treatment built from this builder shares them with this instance.
     */
    public TreatmentImplBuilder toBuilder() {
        return new TreatmentImplBuilder()
                .id(this.id)
                .treatmentKey(this.treatmentKey)
                .experimentId(this.experimentId)
                .control(this.control)
                .allocationPercentage(this.allocationPercentage)
                .payload(this.payload)
                .assetLocation(this.assetLocation)
                .includedUsers(this.includedUsers)
                .excludedUsers(this.excludedUsers)
                .experimentKey(this.experimentKey)
                .experimentVersion(this.experimentVersion)
                .treatmentFlags(this.treatmentFlags)
                .isAPIIL(this.isAPIIL)
                .isAPIEL(this.isAPIEL)
                .isPersistent(this.isPersistent)
                .isExisting(this.isExisting)
                .experimentType(this.experimentType)
                .assignmentIdTypeDetail(this.assignmentIdTypeDetail);
    }

    @Override
    public String toString() {
        // Only the treatment id and experiment id are printed, labelled QT and QE.
        return "[QT=" + id
                + ", QE=" + experimentId
                + "]";
    }

    // -------------------- Getters / Setters----------------------- //

    @Override
    public int getAllocationPercentage() {
        return allocationPercentage;
    }

    public String getAssetLocation() {
        return assetLocation;
    }

    @Override
    public AssignmentIdTypeDetail getAssignmentIdTypeDetail() {
        return assignmentIdTypeDetail;
    }

    @Override
    public int getExperimentId() {
        return experimentId;
    }

    @Override
    public String getExperimentKey() {
        return experimentKey;
    }

    @Override
    public String getExperimentType() {
        return experimentType;
    }

    @Override
    public int getExperimentVersion() {
        return experimentVersion;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    public int getTreatmentFlags() {
        return treatmentFlags;
    }

    @Override
    public String getTreatmentKey() {
        return treatmentKey;
    }

    // ----- Custom methods
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal treatments hash alike. For experimentId 2
        // and id 5: (31 + 2) * 31 + 5 = 1028. Large ids wrap silently in int arithmetic.
        int result = 31 + this.experimentId;
        result = 31 * result + this.id;
        return result;
    }

    /**
     * Without this annotation Jackson would take the property name from the is-prefixed getter and
     * drop the prefix. Naming it isAPIEL keeps the output matching the builder method of that
     * name, which reads it back; the three annotated getters below do the same.
     */
    @JsonProperty("isAPIEL")
    public boolean isAPIEL() {
        return isAPIEL;
    }

    @JsonProperty("isAPIIL")
    public boolean isAPIIL() {
        return isAPIIL;
    }

    @Override
    public boolean isControl() {
        return control;
    }

    @JsonProperty("isExisting")
    public boolean isExisting() {
        return isExisting;
    }

    @JsonProperty("isPersistent")
    public boolean isPersistent() {
        return isPersistent;
    }

    // Setters


    public void setExcludedUsers(Set<String> excludedUsers) {
        this.excludedUsers = excludedUsers;
    }


    /**
     * Writes the same field that the builder fills through assignmentIdTypeDetail and that
     * getAssignmentIdTypeDetail returns.
     */
    public void setExperimentAssignmentID(
            AssignmentIdTypeDetail experimentAssignmentID) {
        this.assignmentIdTypeDetail = experimentAssignmentID;
    }


    public void setExperimentKey(String experimentKey) {
        this.experimentKey = experimentKey;
    }


    public void setExperimentType(String type) {
        this.experimentType = type;
    }


    public void setExperimentVersion(int experimentVersion) {
        this.experimentVersion = experimentVersion;
    }


    /**
     * The set is stored as given. Passing null makes getIncludedUsers return an empty set and
     * isUserIncluded return false for every identifier.
     */
    public void setIncludedUsers(Set<String> includedUsers) {
        this.includedUsers = includedUsers;
    }

    public void setIsAPIEL(boolean isAPIEL) {
        this.isAPIEL = isAPIEL;
    }

    public void setIsAPIIL(boolean isAPIIL) {
        this.isAPIIL = isAPIIL;
    }


    public void setIsExisting(boolean isExisting) {
        this.isExisting = isExisting;
    }


    public void setIsPersistent(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }

    // Writes the user sets as empty sets so their contents are not serialized
    static class CustomListSerializer extends JsonSerializer<Object> {
        public CustomListSerializer() {
        }

        @Override
        public void serialize(Object value, JsonGenerator jgen,
                SerializerProvider serializers) throws IOException {
            jgen.writeObject(new HashSet<String>());
        }
    }

    /**
     * Jackson fills this builder by matching JSON field names to its unprefixed methods and skips
     * unknown fields. Unset fields keep their Java defaults, so booleans are false and ints are 0,
     * while an unset treatmentKey makes build throw NullPointerException.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class TreatmentImplBuilder {

        private int id;
        private String treatmentKey;
        private int experimentId;
        private boolean control;
        private int allocationPercentage;
        private String payload;
        private String assetLocation;
        private Set<String> includedUsers;
        private Set<String> excludedUsers;
        private String experimentKey;
        private int experimentVersion;
        private String variationType;
        private String experimentType;
        private AssignmentIdTypeDetail assignmentIdTypeDetail;
        private int treatmentFlags;
        private boolean isAPIIL;
        private boolean isAPIEL;
        private boolean isExisting;
        private boolean isPersistent;

        protected TreatmentImplBuilder() {

        }

        /**
         * Each call creates a new TreatmentImpl from the builder's current values. The user sets
         * are handed over by reference, so treatments built from the same builder share them.
         */
        public TreatmentImpl build() {
            return new TreatmentImpl(id, treatmentKey, experimentId, control,
                    allocationPercentage, payload, assetLocation, includedUsers, excludedUsers,
                    experimentKey, experimentVersion, treatmentFlags, isAPIIL, isAPIEL, isExisting, isPersistent,
                    experimentType, assignmentIdTypeDetail);
        }

        @Override
        public String toString() {
            return "TreatmentImpl.TreatmentImplBuilder(" 
                + "id=" + this.id 
                + ", treatmentKey=" + this.treatmentKey 
                + ", experimentId=" + this.experimentId 
                + ", control=" + this.control 
                + ", allocationPercentage=" + this.allocationPercentage
                + ", payload=" + this.payload 
                + ", assetLocation=" + this.assetLocation 
                + ", includedUsers=" + this.includedUsers 
                + ", excludedUsers=" + this.excludedUsers 
                + ", experimentKey=" + this.experimentKey
                + ", experimentVersion=" + this.experimentVersion 
                + ", experimentType=" + this.experimentType
                + ", treatmentFlags=" + this.treatmentFlags 
                + ", experimentAssignmentIdDetail=" + this.assignmentIdTypeDetail
                + ", isAPIIL=" + this.isAPIIL 
                + ", isAPIEL=" + this.isAPIEL 
                + ", isPersistent=" + this.isPersistent 
                + ", isExisting=" + this.isExisting
                + ")";
        }

        public TreatmentImplBuilder allocationPercentage(int allocationPercentage) {
            this.allocationPercentage = allocationPercentage;
            return this;
        };

        public TreatmentImplBuilder assetLocation(String assetLocation) {
            this.assetLocation = assetLocation;
            return this;
        };

        public TreatmentImplBuilder assignmentIdTypeDetail(AssignmentIdTypeDetail experimentAssignmentIdDetail) {
            this.assignmentIdTypeDetail = experimentAssignmentIdDetail;
            return this;
        };

        public TreatmentImplBuilder control(boolean control) {
            this.control = control;
            return this;
        };

        @JsonProperty("excludedUsers")
        public TreatmentImplBuilder excludedUsers(Set<String> excludedUsers) {
            this.excludedUsers = excludedUsers;
            return this;
        };

        public TreatmentImplBuilder experimentId(int experimentId) {
            this.experimentId = experimentId;
            return this;
        };

        public TreatmentImplBuilder experimentKey(String experimentKey) {
            this.experimentKey = experimentKey;
            return this;
        };

        public TreatmentImplBuilder experimentType(String experimentType) {
            this.experimentType = experimentType;
            return this;
        };

        public TreatmentImplBuilder experimentVersion(int experimentVersion) {
            this.experimentVersion = experimentVersion;
            return this;
        };

        public TreatmentImplBuilder id(int id) {
            this.id = id;
            return this;
        };

        @JsonProperty("includedUsers")
        public TreatmentImplBuilder includedUsers(Set<String> includedUsers) {
            this.includedUsers = includedUsers;
            return this;
        };

        public TreatmentImplBuilder isAPIEL(boolean isAPIEL) {
            this.isAPIEL = isAPIEL;
            return this;
        };

        public TreatmentImplBuilder isAPIIL(boolean isAPIIL) {
            this.isAPIIL = isAPIIL;
            return this;
        };

        public TreatmentImplBuilder isExisting(boolean isExisting) {
            this.isExisting = isExisting;
            return this;
        };

        public TreatmentImplBuilder isPersistent(boolean isPersistent) {
            this.isPersistent = isPersistent;
            return this;
        };

        public TreatmentImplBuilder payload(String payload) {
            this.payload = payload;
            return this;
        };

        public TreatmentImplBuilder treatmentFlags(int treatmentFlags) {
            this.treatmentFlags = treatmentFlags;
            return this;
        };

        public TreatmentImplBuilder treatmentKey(String treatmentKey) {
            this.treatmentKey = treatmentKey;
            return this;
        };

        public TreatmentImplBuilder variationType(String variationType) {
            this.variationType = variationType;
            return this;
        };

    }

}
