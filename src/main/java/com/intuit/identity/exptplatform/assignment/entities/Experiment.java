/*
 * Read-only view of an experiment's configuration: its identity and version, schedule, status and
 * type, treatments, targeting and assignment details, and flags that say how evaluation runs.
 * Jackson builds instances through ExperimentImpl.ExperimentBuilder, and properties whose value is
 * null are left out when an instance is written.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentStatusEnum;
import com.intuit.identity.exptplatform.assignment.enums.ExperimentTypeEnum;
import com.intuit.identity.exptplatform.assignment.enums.FFMigrationStatusEnum;
import com.intuit.identity.exptplatform.assignment.enums.VariationTypeEnum;

import java.util.Date;
import java.util.List;

/**
 * This is an interface that represents an Experiment and holds its accessor
 * methods. Deserialization goes through the builder of ExperimentImpl.
 */
@JsonDeserialize(builder = ExperimentImpl.ExperimentBuilder.class)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public interface Experiment {

    public String getApplication();

    @JsonIgnore
    public boolean isPercentageRolloutEnabled();

    @JsonIgnore
    public boolean isTargetingEnabled();

    public String getAudienceKey();

    public String getBusinessUnit();

    public String getCountry();

    public String getSourceUrl();

    public String getDependencySpec();

    public VariationTypeEnum getVariationType();

    public Date getEndTime();

    public ExperimentStatusEnum getExperimentStatus();

    public ExperimentTypeEnum getExperimentType();

    public String getHashingConstant();

    /**
     * Returns a primitive int, so this id cannot be null. The same holds for getVersion and
     * getSpectrumCarveId.
     */
    public int getId();

    public String getKey();

    public FFMigrationStatusEnum getMigrationStatus();

    public String getLabel();

    public Date getStartTime();

    public int getSpectrumCarveId();

    public String getSubEnvironment();

    /**
     * Returns the experiment's treatments as a list of Treatment objects.
     */
    public List<Treatment> getTreatmentList();

    public int getVersion();

    public boolean isSDKEvalNeeded();

    public boolean isApiILELEnabled();

    public boolean isRemoteEvalNeeded();

    public boolean isTaggedIdsUploaded();

    public boolean isTreatmentELPresent();

    public boolean isTreatmentILPresent();

    public boolean isPersistentAssignmentExperiment();

    public SegmentationProfile getSegmentationProfile();

    public AssignmentIdTypeDetail getAssignmentIdTypeDetail();

    public boolean isTrackingEnabled();
}
