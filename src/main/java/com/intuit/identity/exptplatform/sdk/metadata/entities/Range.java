/*
 * Stores one range of cells with its id, filled from JSON through a public builder and read
 * through getters.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

@JsonDeserialize(builder = Range.RangeBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
public class Range {

    /**
     * Package-private, unlike the other entities' fields, so classes in this package can read
     * these directly as well as through getters.
     */
    int id;

    int cellStart;

    int cellEnd;

    @Builder(toBuilder = true)
    public Range(int id, int cellStart, int cellEnd) {
        this.id = id;
        this.cellStart = cellStart;
        this.cellEnd = cellEnd;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class RangeBuilder {

        /**
         * Public, so any code can create a builder directly as well as through Range.builder().
         */
        public RangeBuilder() {}
    }

}
