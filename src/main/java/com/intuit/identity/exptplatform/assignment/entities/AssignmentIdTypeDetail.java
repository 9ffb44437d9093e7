/*
 * Pairs an identifier type name with the enum constant it resolves to, and uses that pairing to
 * pick which identifier of an EntityID an assignment is made on. The constructor and setName both
 * map the name with AssignmentIdTypeEnum.valueOf, and any name that is not a constant becomes
 * CUSTOM_ID. getIdForAssignment reads custom ids from the entity's custom id map by name, and
 * hands every other type to the enum.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intuit.identity.exptplatform.assignment.enums.AssignmentIdTypeEnum;
import com.intuit.identity.exptplatform.sdk.exceptions.IXPClientInitializationException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Identifier Details to maintain json representation and enums for type enum
 * <p>
 * Names not found in AssignmentIdTypeEnum are treated as custom ids.
 */

public class AssignmentIdTypeDetail {
    private static final Logger LOGGER = LoggerFactory.getLogger(AssignmentIdTypeDetail.class);

    private String name;

    /**
     * Excluded from JSON and derived from name rather than read in.
     */
    @JsonIgnore
    private AssignmentIdTypeEnum assignmentIdTypeEnum;

    /* For JSON Binder */
    private AssignmentIdTypeDetail() {
    }

    public AssignmentIdTypeDetail(int exptId, String name) {
        this.name = name;

        if (name == null) {
            LOGGER.error(
                    "event=EXPT_CREATION, msg=ASSIGNMENT_ID_TYPE_NULL Fatal error since experiment with id={} cannot be creaed",
                    exptId);
            throw new IXPClientInitializationException("Assignment id type is null. Experiment " + exptId + " cannot be created.");
        }

        // valueOf needs an exact, case-sensitive match with a constant name; anything else throws
        // and lands in the catch below.
        try {
            this.assignmentIdTypeEnum = AssignmentIdTypeEnum.valueOf(name);
        } catch (IllegalArgumentException e) {
            this.assignmentIdTypeEnum = AssignmentIdTypeEnum.CUSTOM_ID;
        }

    }

    @Override
    public String toString() {
        return "AssignmentIdTypeDetail{" +
                "name='" + name + '\'' +
                ", assignmentIdTypeEnum=" + assignmentIdTypeEnum +
                '}';
    }

    public String getIdForAssignment(EntityID entityID)
    {
        if(AssignmentIdTypeEnum.CUSTOM_ID.equals(this.assignmentIdTypeEnum))
        {
            final Map<String, String> customIdMap = entityID.getCustomIdMap();

            // An entity without a custom id map yields null rather than an exception.
            if (customIdMap == null) {
                return null;
            }

            // fall back to the "DEFAULT" custom id when none is mapped for this name
            String s = customIdMap.get(this.name);
            // For a name loyaltyId on this path, the map {DEFAULT=a1} yields a1 and {loyaltyId=b2}
            // yields b2; with neither key the result is null.
            return s == null ? customIdMap.get("DEFAULT"):s;
        }

        return this.assignmentIdTypeEnum.getAssignmentId(entityID);
    }

    public AssignmentIdTypeEnum getAssignmentIdTypeEnum() {
        return assignmentIdTypeEnum;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the name and resolves the enum from it, as the constructor does.
     */
    public void setName(String name) {
        this.name = name;
        // A null name is stored, but the enum keeps its previous value.
        if (name != null) {
            try {
                this.assignmentIdTypeEnum = AssignmentIdTypeEnum.valueOf(name);
            } catch (IllegalArgumentException e) {
                this.assignmentIdTypeEnum = AssignmentIdTypeEnum.CUSTOM_ID;
            }
        }
    }
}
