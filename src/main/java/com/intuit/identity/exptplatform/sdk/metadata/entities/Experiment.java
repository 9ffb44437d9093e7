/*
 * Holds one experiment's metadata as a getter-only value that Jackson builds from JSON through the
 * Lombok builder instead of setters. During deserialization Jackson fills an ExperimentBuilder one
 * property at a time, then calls build(), which passes every value to the all-arguments
 * constructor. toBuilder() copies an existing instance back into a builder for edits.
 * Serialization drops null fields, so optional values that are absent do not appear in the output.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

import java.util.Date;
import java.util.List;

@JsonDeserialize(builder = Experiment.ExperimentBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
public class Experiment {
    @JsonIgnore
    private static final String DEFAULT_TIMEZONE = "-0700";

    /**
     * Primitive int fields default to 0 when the JSON omits them. Unlike the boxed Integer fields,
     * NON_NULL never drops them, so they are always written out.
     */
    private int id;

    private int version;

    private String name;

    private ExperimentState state;

    private Application application;

    private ExperimentType experimentType;

    private SpectrumCarve spectrumCarve;

    private AssignmentId assignmentId;

    private Date startTime;

    private Date endTime;

    private Date createdTime;

    private Date lastUpdatedTime;

    private Date pausedTime;

    private Date completedTime;

    private String createdBy;

    private String lastUpdatedBy;

    private String country;

    private String description;

    private String hashingConstant;

    private ExperimentFlags experimentFlags;

    /**
     * Boxed, so a missing proposal stays null rather than 0 and is left out of serialized JSON.
     */
    private Integer proposalId;

    private Integer proposalVersion;

    private List<RewardEvent> rewardEvents;

    private String timeZoneOffset;

    private List<String> tags;

    private List<Treatment> treatments;

    private List<String> collaborators;

    private int optLock;

    /**
     * Lombok generates ExperimentBuilder's methods and build() from this parameter list. A new
     * field must also be added as a parameter here, or the builder and Jackson cannot set it.
     */
    @Builder(toBuilder = true)
    public Experiment(int id,
                      int version,
                      String name,
                      ExperimentState state,
                      Application application,
                      ExperimentType experimentType,
                      SpectrumCarve spectrumCarve,
                      AssignmentId assignmentId,
                      Date startTime,
                      Date endTime,
                      Date createdTime,
                      Date lastUpdatedTime,
                      Date pausedTime,
                      Date completedTime,
                      String createdBy,
                      String lastUpdatedBy,
                      String country,
                      String description,
                      String hashingConstant,
                      ExperimentFlags experimentFlags,
                      Integer proposalId,
                      Integer proposalVersion,
                      List<RewardEvent> rewardEvents,
                      String timeZoneOffset,
                      List<String> tags,
                      List<Treatment> treatments,
                      List<String> collaborators,
                      int optLock) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.state = state;
        this.application = application;
        this.experimentType = experimentType;
        this.spectrumCarve = spectrumCarve;
        this.assignmentId = assignmentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.createdTime = createdTime;
        this.lastUpdatedTime = lastUpdatedTime;
        this.pausedTime = pausedTime;
        this.completedTime = completedTime;
        this.createdBy = createdBy;
        this.lastUpdatedBy = lastUpdatedBy;
        this.country = country;
        this.description = description;
        this.hashingConstant = hashingConstant;
        this.experimentFlags = experimentFlags;
        this.proposalId = proposalId;
        this.proposalVersion = proposalVersion;
        // Lists are stored by reference, not copied, so later changes the caller makes to them
        // show through the getters.
        this.rewardEvents = rewardEvents;
        this.timeZoneOffset = timeZoneOffset;
        this.tags = tags;
        this.treatments = treatments;
        this.collaborators = collaborators;
        this.optLock = optLock;
    }
    
    /**
     * ignoreUnknown lets JSON with extra properties still deserialize. The empty prefix maps each
     * JSON property straight to the builder method of the same name, such as name(String).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class ExperimentBuilder {
        /**
         * Static, so one value is shared by all ExperimentBuilder instances.
         */
        private static String DEFAULT_TIMEZONE = "-0700";

        /**
         * Declaring this field by hand stops Lombok from generating its own, so each new builder
         * starts with the current DEFAULT_TIMEZONE. An experiment read from JSON without
         * timeZoneOffset therefore gets that offset instead of null, while toBuilder() overwrites
         * it with the source object's value.
         */
        private String timeZoneOffset = ExperimentBuilder.DEFAULT_TIMEZONE;

        /**
         * Protected, so code outside the package and its subclasses obtains builders through
         * Experiment.builder() or toBuilder().
         */
        protected ExperimentBuilder() {}

        // Changes the default offset for builders created afterwards
        public ExperimentBuilder DEFAULT_TIMEZONE(String DEFAULT_TIMEZONE) {
            // This builder's own timeZoneOffset was already set at construction and keeps its
            // value; call timeZoneOffset(...) to change it on this builder.
            ExperimentBuilder.DEFAULT_TIMEZONE = DEFAULT_TIMEZONE;
            return this;
        }
    }
}
