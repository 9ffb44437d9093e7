/*
 * Holds a named record with an id, an active flag, a list of Range values and two timestamps.
 * Jackson reads it from JSON through the Lombok builder and writes it through the getters,
 * skipping null fields.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Date;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@lombok.Getter
@lombok.AllArgsConstructor
@lombok.Builder(toBuilder = true)
@JsonDeserialize(builder = SpectrumCarve.SpectrumCarveBuilder.class)
public class SpectrumCarve {

    private int id;

    private String name;

    private boolean isActive;

    private List<Range> reservedRanges;

    private Date createdTime;

    private Date lastUpdatedTime;

    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpectrumCarveBuilder {

        /**
         * Protected so that callers get builders from builder() or toBuilder(). Jackson still
         * creates one by reflection.
         */
        protected SpectrumCarveBuilder() {}
    }
}
