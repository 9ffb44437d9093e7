/*
 * Carries a sample's id, UUID string, cell start and end, and traffic amount as a getter-only
 * value that Jackson builds through the Lombok builder.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@lombok.Getter
@lombok.AllArgsConstructor
@lombok.Builder(toBuilder = true)
@JsonDeserialize(builder = TrafficSample.TrafficSampleBuilder.class)
public class TrafficSample {

    private int id;

    private String sampleUuid;

    /**
     * cellStart and cellEnd are not checked against each other here. A key absent from the JSON
     * leaves the builder's default of 0.
     */
    private int cellStart;

    private int cellEnd;

    private int trafficInSample;

    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TrafficSampleBuilder {

        protected TrafficSampleBuilder() {}
    }
}
