/*
 * Wraps a nullable integer of test flags and a private check of a flag against the DEFAULTFLAGS
 * bit mask. Instances are built by Jackson through the Lombok builder.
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
@JsonDeserialize(builder = TreatmentFlags.TreatmentFlagsBuilder.class)
public class TreatmentFlags {

    public static int ALLOWEDFLAGVALUE = 1;
    public static int DEFAULTFLAGS = 0;

    private Integer testFlags;

    /**
     * Accepts any flag while DEFAULTFLAGS is 0 or negative. Otherwise it requires that the flag
     * and the mask share no bits: a mask of 4 rejects 6 (6 & 4 = 4) and accepts 3.
     */
    private static boolean isvalidTestFlag(int testFlag) {
        return DEFAULTFLAGS <= 0 ||
                (testFlag & DEFAULTFLAGS) == 0;
    }

    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TreatmentFlagsBuilder {

        protected TreatmentFlagsBuilder() {}
    }
}
