/*
 * Binds the feature flag contract to BaseDelegate and redeclares every IFeatureFlagDelegate member
 * abstract, so a subclass must supply all of them. Each typed evaluate method takes an assignment
 * ID, a sub-environment, a flag key and a default of the returned type. The JSON and batch methods
 * declare IOException, while isInitialized and isOnline report the delegate's status.
 */
package com.intuit.uxfabric.abtest.interfaces

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID
import com.intuit.uxfabric.abtest.interfaces.featureflagdelegate.FeatureFlagParams
import com.intuit.uxfabric.abtest.interfaces.featureflagdelegate.FeatureFlagVariation
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

import java.io.IOException

/**
 * BaseDelegate is given this class as its type argument, as in the A/B testing base.
 */
abstract class AbstractFeatureFlagDelegate : BaseDelegate<AbstractFeatureFlagDelegate>(), IFeatureFlagDelegate {

    /**
     * defaultValue shares the non-null return type, so callers always get back a Boolean.
     */
    abstract override fun evaluateBooleanVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Boolean,
        featureFlagParams: FeatureFlagParams,
    ): Boolean

    abstract override fun evaluateStringVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: String,
        featureFlagParams: FeatureFlagParams,
    ): String

    abstract override fun evaluateIntVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Int,
        featureFlagParams: FeatureFlagParams,
    ): Int

    abstract override fun evaluateDoubleVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Double,
        featureFlagParams: FeatureFlagParams,
    ): Double

    @Throws(IOException::class)
    abstract override fun evaluateJsonVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Map<String, Any>,
        featureFlagParams: FeatureFlagParams,
    ): Map<String, Any>

    /**
     * This overload is chosen over the Map overload when the default is a list of maps, and it
     * returns a list of maps.
     */
    @Throws(IOException::class)
    abstract override fun evaluateJsonVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: List<Map<String, Any>>,
        featureFlagParams: FeatureFlagParams,
    ): List<Map<String, Any>>

    abstract override fun isFeatureFlagKeyActive(featureFlagKey: String, subEnvironment: String): Boolean

    /**
     * Evaluates many flags in one call, taking and returning FeatureFlagVariation values.
     */
    @Throws(IOException::class)
    abstract override fun evaluateFeatureFlagsWithType(
        assignmentID: AssignmentID,
        subEnvironment: String,
        flagsToBeEvaluated: Collection<FeatureFlagVariation>,
        featureFlagParams: FeatureFlagParams,
    ): List<FeatureFlagVariation>

    abstract override fun isInitialized(): Boolean
    abstract override fun isOnline(): Boolean
}
