/*
 * Carries an experiment's flags as separate JSON values. It also offers static helpers that decode
 * a packed integer in which the low two bits hold the two named switches and the higher bits hold
 * test flags.
 */
package com.intuit.identity.exptplatform.sdk.metadata.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;

@Getter
@JsonDeserialize(builder = ExperimentFlags.ExperimentFlagsBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExperimentFlags {

    public static final int PERSISTASSIGNMENTS = 1;

    public static final int DYNAMICILEL = 2;

    /**
     * Mask of both named bits (1 | 2), used to strip or check them when handling test flags.
     */
    public static final int DEFAULTFLAGS = 3;

    public static final int ALLOWEDFLAGVALUE = 4;

    private Boolean persistAssignments;

    private Boolean dynamicILEL;

    private Integer testFlags;

    @Builder(toBuilder = true)
    public ExperimentFlags(Boolean persistAssignments, Boolean dynamicILEL, Integer testFlags) {
        this.persistAssignments = persistAssignments;
        this.dynamicILEL = dynamicILEL;
        this.testFlags = testFlags;
    }

    public static Boolean isPersistAssignmentEnabled(int dbFlags) {
        // Tests bit 0: a packed value of 5 (binary 101) gives true, and 6 (binary 110) gives
        // false.
        return (dbFlags & PERSISTASSIGNMENTS) != 0;
    }

    public static Boolean isDynamicILELEnabled(int dbFlags) {
        return (dbFlags & DYNAMICILEL) != 0;
    }

    public static int getDecodedTestFlags(int dbFlags) {
        // Clears the two low bits and keeps the rest, so 7 decodes to 4 and 3 decodes to 0.
        return dbFlags & (~DEFAULTFLAGS);
    }

    private static boolean isvalidTestFlag(int testFlag) {
        // A test flag passes only if it sets neither low bit, so 4 and 8 pass but 5 fails.
        return (testFlag & DEFAULTFLAGS) == 0;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class ExperimentFlagsBuilder{

        protected ExperimentFlagsBuilder() {}
    }
}
