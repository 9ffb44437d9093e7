package com.intuit.identity.exptplatform.assignment.enums;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum ExperimentTypeEnum {

    REDIRECT,
    REPLACE_WEB_CONTENT,
    TAGGED_IDS,
    DEFAULT,
    MAB,  // Type for MAB Experiments
    MAB_WEB_CONTENT, //Type for MAB web content experiments.
    MAB_REDIRECT,
    FEATURE_FLAG,
    PERSISTENT_ASSIGNMENT,
    MAB_PAE,
    /**
     * Jackson maps unrecognised type names to UNKNOWN when reading unknown enum values as the
     * default is enabled.
     */
    @JsonEnumDefaultValue UNKNOWN
}
