/*
 * Groups one treatment's allocation bounds, traffic samples, tagged ids, included and excluded
 * users and TreatmentFlags, so a whole treatment deserializes from one nested JSON object through
 * each entity's builder.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
@lombok.Getter
@lombok.AllArgsConstructor
@lombok.Builder(toBuilder = true)
@JsonDeserialize(builder = Treatment.TreatmentBuilder.class)
public class Treatment {

    private int id;

    private String name;

    /**
     * Boxed types let an absent value stay null. NON_NULL then omits it from output instead of
     * writing 0 or false.
     */
    private Double allocationPercent;

    private List<TrafficSample> trafficSamples;

    private Boolean control;

    private List<TaggedIds> taggedIds;

    /**
     * As Sets, repeated user strings in a JSON array collapse to one entry.
     */
    private Set<String> includedUsers;

    private Set<String> excludedUsers;

    private TreatmentFlags treatmentFlags;

    private Double minAllocationPercent;

    private Double maxAllocationPercent;

    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TreatmentBuilder {

        protected TreatmentBuilder() {}
    }
}
