// Stand-in for the IXP experimentation SDK's feature flag variation factory: one variation class per value type, each holding the flag's text value and its typed form.
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intuit.identity.exptplatform.assignment.enums.VariationTypeEnum;
import com.intuit.identity.exptplatform.assignment.exceptions.InvalidVariationException;

import java.io.IOException;

public class FeatureFlagVariationFactory {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static class BooleanVariation extends FeatureFlagVariationImpl {
        BooleanVariation(String key, String value, boolean isDefault) {
            super(key, value, VariationTypeEnum.BOOLEAN, isDefault);
            featureFlagVariationValue = new FeatureFlagVariationValue.BoolVal(
                    ENABLED.equalsIgnoreCase(value) || ON.equalsIgnoreCase(value) || TRUE.equalsIgnoreCase(value));
        }
    }

    public static class StringVariation extends FeatureFlagVariationImpl {
        StringVariation(String key, String value, boolean isDefault) {
            super(key, value, VariationTypeEnum.STRING, isDefault);
            featureFlagVariationValue = new FeatureFlagVariationValue.StringVal(value);
        }
    }

    public static class IntVariation extends FeatureFlagVariationImpl {
        IntVariation(String key, String value, boolean isDefault) {
            super(key, value, VariationTypeEnum.INTEGER, isDefault);
            featureFlagVariationValue = new FeatureFlagVariationValue.IntVal((int) Double.parseDouble(value));
        }
    }

    public static class DoubleVariation extends FeatureFlagVariationImpl {
        DoubleVariation(String key, String value, boolean isDefault) {
            super(key, value, VariationTypeEnum.DOUBLE, isDefault);
            featureFlagVariationValue = new FeatureFlagVariationValue.DoubleVal(Double.parseDouble(value));
        }
    }

    public static class JSONVariation extends FeatureFlagVariationImpl {
        JSONVariation(String key, String value, boolean isDefault) {
            super(key, value, VariationTypeEnum.JSON, isDefault);
            try {
                featureFlagVariationValue = new FeatureFlagVariationValue.JsonVal(MAPPER.readTree(value));
            } catch (IOException e) {
                throw new InvalidVariationException(key, value, VariationTypeEnum.JSON.name());
            }
        }
    }
}
