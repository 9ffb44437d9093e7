// Stand-in for the IXP experimentation SDK's typed-value helpers interface: the members FeatureFlagVariationValue implements.
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.databind.JsonNode;

public interface FeatureFlagValueHelpers {

    boolean isBooleanValue();

    boolean getBooleanValue();

    boolean isStringValue();

    String getStringValue();

    boolean isIntValue();

    int getIntValue();

    boolean isDoubleValue();

    double getDoubleValue();

    boolean isJSONValue();

    JsonNode getJSONValue();
}
