/*
 * Describes one reward event of the kind an Experiment lists, with its name and value, a weight,
 * topic, org, purpose and scope strings, and audit fields. Jackson builds it from JSON through the
 * builder, skipping unknown properties, and serialization writes only non-null fields.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

import java.util.Date;

@JsonDeserialize(builder = RewardEvent.RewardEventBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
public class RewardEvent {

    /**
     * An int, so a missing id reads as 0 and is always written out. Every other field here is an
     * object and is dropped from JSON when null.
     */
    private int id;

    private String eventName;

    private String eventValue;

    /**
     * Boxed Double, so an unset weight stays null instead of becoming 0.0.
     */
    private Double weight;

    private String topic;

    private String org;

    private String purpose;

    private String scope;

    private String createdBy;

    private String lastUpdatedBy;

    private Date createdTime;

    private Date lastUpdatedTime;

    @Builder(toBuilder = true)
    public RewardEvent(int id,
                       String eventName,
                       String eventValue,
                       Double weight,
                       String topic,
                       String org,
                       String purpose,
                       String scope,
                       String createdBy,
                       String lastUpdatedBy,
                       Date createdTime,
                       Date lastUpdatedTime) {
        this.id = id;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.weight = weight;
        this.topic = topic;
        this.org = org;
        this.purpose = purpose;
        this.scope = scope;
        this.createdBy = createdBy;
        this.lastUpdatedBy = lastUpdatedBy;
        // Dates are kept as the passed references, so changing a Date after building also changes
        // this event.
        this.createdTime = createdTime;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class RewardEventBuilder {

        /**
         * Protected, so code outside this package and its subclasses starts from
         * RewardEvent.builder() or toBuilder().
         */
        protected RewardEventBuilder() {}
    }
}
