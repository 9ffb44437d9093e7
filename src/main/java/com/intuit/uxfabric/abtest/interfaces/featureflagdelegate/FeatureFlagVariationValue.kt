/*
 * Holds a feature flag variation value as one of six typed subclasses, each with a mutable value,
 * so callers can branch on the kind with when.
 */
package com.intuit.uxfabric.abtest.interfaces.featureflagdelegate

sealed class FeatureFlagVariationValue {
    class DoubleVal(var value: Double) : FeatureFlagVariationValue()
    class IntVal(var value: Int) : FeatureFlagVariationValue()
    class StringVal(var value: String) : FeatureFlagVariationValue()
    class BoolVal(var value: Boolean) : FeatureFlagVariationValue()
    class JsonVal(var value: Map<String, Any>) : FeatureFlagVariationValue()
    class JsonArrayVal(var value: List<Map<String, Any>>) : FeatureFlagVariationValue()
    /**
     * No-argument constructor that each subclass calls through FeatureFlagVariationValue().
     */
    constructor()
}
