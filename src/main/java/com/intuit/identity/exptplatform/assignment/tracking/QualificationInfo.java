/*
 * Records one experiment's qualification for an entity, such as experiment and treatment ids,
 * modulo, version, bit flags, assignment id, audience key and experiment type. It is written to
 * and read from JSON under short keys. Jackson reads it through the nested Builder.
 * AssignmentTrackingData.Builder.withQis indexes these records by getExperimentId, and toString
 * reuses AssignmentTrackingData.MAPPER.
 */
package com.intuit.identity.exptplatform.assignment.tracking;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentTypeEnum;

/**
 * Fixes the JSON key order, so serialized output starts with xid, then tid and mod.
 */
@JsonPropertyOrder({"xid", "tid", "mod", "ev", "flags", "aid", "akey", "xtype"})
@JsonDeserialize(builder = QualificationInfo.Builder.class)
public class QualificationInfo
{

    @JsonProperty("xid")
    int experimentId;
    @JsonProperty("tid")
    int treatmentId;
    @JsonProperty("mod")
    int modulo;
    @JsonProperty("ev")
    int version;
    @JsonProperty("flags")
    int flags;
    @JsonProperty("aid")
    String assignmentId;
    @JsonProperty("akey")
    String audienceKey;
    @JsonProperty("xtype")
    ExperimentTypeEnum experimentType;

    protected QualificationInfo(@JsonProperty("xid") int experimentId,
                            @JsonProperty("tid") int treatmentId,
                            @JsonProperty("mod") int modulo,
                            @JsonProperty("ev") int version,
                            @JsonProperty("flags") int flags,
                            @JsonProperty("aid") String aid,
                            @JsonProperty("akey") String akey,
                            @JsonProperty("xtype") ExperimentTypeEnum experimentType)
    {
        this.experimentId = experimentId;
        this.treatmentId = treatmentId;
        this.modulo = modulo;
        this.version = version;
        this.flags = flags;
        this.assignmentId = aid;
        this.audienceKey = akey;
        this.experimentType = experimentType;
    }

    @Override
    public String toString()
    {
        String retVal = "";
        try
        {
            // Uses the shared mapper, so output follows the getters' @JsonProperty names.
            retVal = AssignmentTrackingData.MAPPER.writeValueAsString(this);
        }
        catch (JsonProcessingException e)
        {
            e.printStackTrace();
        }
        // Stays an empty string when serialization fails, after the stack trace is printed.
        return retVal;
    }

    // Sets the given bits by OR-ing them into flags, so bits already set are kept and repeats
    // change nothing: flags 0b001 plus addFlag(0b100) gives 0b101. The zero branch gives the same
    // result as the OR alone, since 0|f equals f.
    public void addFlag(int flag)
    {
        if(this.flags == 0)
        {
            this.flags = flag;
        }

        this.flags = flag|this.flags;
    }

    @JsonProperty("aid")
    public String getAssignmentId()
    {
        return this.assignmentId;
    }

    @JsonProperty("akey")
    public String getAudienceKey()
    {
        return this.audienceKey;
    }

    @JsonProperty("xid")
    public int getExperimentId()
    {
        return this.experimentId;
    }

    @JsonProperty("xtype")
    public ExperimentTypeEnum getExperimentType()
    {
        return this.experimentType;
    }

    @JsonProperty("flags")
    public int getFlags()
    {
        return this.flags;
    }

    @JsonProperty("mod")
    public int getModulo()
    {
        return this.modulo;
    }

    @JsonProperty("tid")
    public int getTreatmentId()
    {
        return this.treatmentId;
    }

    @JsonProperty("ev")
    public int getVersion()
    {
        return this.version;
    }

    @JsonProperty("aid")
    public void setAssignmentIdEnum(String assignmentId)
    {
        this.assignmentId = assignmentId;
    }

    @JsonProperty("akey")
    public void setAudienceKey(String audienceKey)
    {
        this.audienceKey = audienceKey;
    }

    @JsonProperty("xid")
    public void setExperimentId(int experimentId)
    {
        this.experimentId = experimentId;
    }

    @JsonProperty("xtype")
    public void setExperimentType(ExperimentTypeEnum experimentType)
    {
        this.experimentType = experimentType;
    }

    @JsonProperty("flags")
    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    @JsonProperty("mod")
    public void setModulo(int modulo)
    {
        this.modulo = modulo;
    }

    @JsonProperty("tid")
    public void setTreatmentId(int treatmentId)
    {
        this.treatmentId = treatmentId;
    }

    @JsonProperty("ev")
    public void setVersion(int version)
    {
        this.version = version;
    }

    // Each with-method sets one field and returns this for chaining. build() passes every field to
    // the constructor unchanged.
    @JsonPOJOBuilder
    public static class Builder
    {
        String assignmentId;
        String audienceKey;
        int experimentId;
        ExperimentTypeEnum experimentType;
        int flags;
        /**
         * A record read without "mod" builds with modulo -1, while every other int field defaults
         * to 0.
         */
        int modulo = -1;
        int treatmentId;
        int version;

        public QualificationInfo build()
        {
            return new QualificationInfo(
                    experimentId, treatmentId, modulo, version, flags, assignmentId, audienceKey, experimentType);
        }

        public Builder withAId(String assignmentId)
        {
            this.assignmentId = assignmentId;
            return this;
        }

        public Builder withAKey(String audienceKey)
        {
            this.audienceKey = audienceKey;
            return this;
        }

        public Builder withEv(int version)
        {
            this.version = version;
            return this;
        }

        public Builder withFlags(int flags)
        {
            this.flags = flags;
            return this;
        }

        public Builder withMod(int modulo)
        {
            this.modulo = modulo;
            return this;
        }

        public Builder withTid(int treatmentId)
        {
            this.treatmentId = treatmentId;
            return this;
        }

        public Builder withXid(int eid)
        {
            this.experimentId = eid;
            return this;
        }

        public Builder withXtype(ExperimentTypeEnum experimentType)
        {
            this.experimentType = experimentType;
            return this;
        }
    }
}
