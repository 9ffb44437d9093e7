/*
 * Holds one tracked experiment event and converts it to and from JSON with Jackson. Reading JSON
 * goes through Builder, as the class annotation directs. Writing JSON uses the annotated getters,
 * so experimentVersion and timestamp appear under the short keys ev and ts. databaseId is kept out
 * of JSON in both directions and changes only through setDatabaseId. toString reuses the same JSON
 * serialization.
 */
package com.intuit.identity.exptplatform.sdk.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.entities.EntityID;

/**
 * Naming databaseId here means incoming JSON that carries that key is still read, with the key
 * dropped instead of failing the read.
 */
@JsonIgnoreProperties("databaseId")
@JsonDeserialize(builder = Event.Builder.class)
public class Event {

    /**
     * Neither the constructor nor Builder sets this field, so it stays 0 until setDatabaseId is
     * called.
     */
    @JsonIgnore
    int databaseId;

    @JsonProperty("experimentId")
    int experimentId;

    @JsonProperty("entityId")
    EntityID entityId;

    @JsonProperty("name")
    String name;

    @JsonProperty("payload")
    String payload;

    @JsonProperty("eventType")
    EventTypeEnum eventType;

    @JsonProperty("ev")
    int experimentVersion;

    @JsonProperty("ts")
    long timestamp;

    /**
     * Fills every field except databaseId, and Builder.build passes whatever values the builder
     * currently holds.
     */
    public Event(@JsonProperty("experimentId") final int experimentId,
                 @JsonProperty("entityId") final EntityID entityID,
                 @JsonProperty("name") final String name,
                 @JsonProperty("payload") final String payload,
                 @JsonProperty("eventType") final EventTypeEnum eventType,
                 @JsonProperty("ev") final int experimentVersion,
                 @JsonProperty("ts") final long timestamp){
        this.experimentId = experimentId;
        this.entityId = entityID;
        this.name = name;
        this.payload = payload;
        this.eventType = eventType;
        this.experimentVersion = experimentVersion;
        this.timestamp = timestamp;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * With Jackson's default with prefix, withEv reads the JSON key ev and withTS reads ts, so
     * these method names must stay in step with the JSON keys. build is the default name Jackson
     * calls to finish the object.
     */
    @JsonPOJOBuilder
    public static class Builder {
        EntityID entityId;
        EventTypeEnum eventType;
        int experimentId;
        int experimentVersion;
        String name;
        String payload;
        long timestamp;
        /**
         * Any field that was never set keeps the Java default: 0 for experimentId,
         * experimentVersion and timestamp, and null for entityId, eventType, name and payload.
         */
        public Event build() {
            return new Event(experimentId, entityId, name, payload, eventType, experimentVersion, timestamp);
        }

        public Builder withEntityId(final EntityID value) {
            this.entityId = value;
            return this;
        }

        public Builder withEv(final int value) {
            this.experimentVersion = value;
            return this;
        }

        public Builder withEventType(final EventTypeEnum val) {
            this.eventType = val;
            return this;
        }

        public Builder withExperimentId(int value) {
            this.experimentId = value;
            return this;
        }

        public Builder withName(final String value) {
            this.name = value;
            return this;
        }

        public Builder withPayload(final String value) {
            this.payload = value;
            return this;
        }

        public Builder withTS(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }

    /**
     * Creates a new ObjectMapper on each call. If serialization fails, the stack trace is printed
     * and an empty string is returned instead of throwing.
     */
    public String toString(){
        try {
            return new ObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getDatabaseId() {
        return databaseId;
    }

    @JsonProperty("entityId")
    public EntityID getEntityId() {
        return entityId;
    }

    @JsonProperty("eventType")
    public EventTypeEnum getEventType() {
        return eventType;
    }

    @JsonProperty("experimentId")
    public int getExperimentId() {
        return experimentId;
    }

    @JsonProperty("ev")
    public int getExperimentVersion() {
        return experimentVersion;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("payload")
    public String getPayload() {
        return payload;
    }

    @JsonProperty("ts")
    public long getTimestamp() {
        return timestamp;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * These setters return this so calls can be chained, unlike setDatabaseId, which returns
     * nothing.
     */
    public Event setEntityId(EntityID entityId) {
        this.entityId = entityId;
        return this;
    }

    public Event setEventType(EventTypeEnum eventType) {
        this.eventType = eventType;
        return this;
    }

    public Event setExperimentId(int experimentId) {
        this.experimentId = experimentId;
        return this;
    }

    public Event setExperimentVersion(int version) {
        this.experimentVersion = version;
        return this;
    }

    public Event setName(String name) {
        this.name = name;
        return this;
    }

    public Event setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public Event setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
