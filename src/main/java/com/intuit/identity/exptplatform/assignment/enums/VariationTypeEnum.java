package com.intuit.identity.exptplatform.assignment.enums;

/**
 * Type of the value a feature flag variation carries.
 */
public enum VariationTypeEnum {
    BOOLEAN, STRING, NUMBER, INTEGER, DOUBLE, JSON
}
