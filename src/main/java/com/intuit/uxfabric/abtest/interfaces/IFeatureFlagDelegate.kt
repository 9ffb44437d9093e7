/*
 * Declares the feature flag delegate contract on top of IFeatureFlagUseDefaultsAPI and IDelegate.
 * Callers evaluate one flag at a time through typed methods, or many at once through
 * evaluateFeatureFlagsWithType. Each call is keyed by assignment ID, sub-environment and flag key,
 * and featureFlagParams is passed along. The status checks report whether the delegate is
 * initialized and online.
 */
package com.intuit.uxfabric.abtest.interfaces

import com.intuit.uxfabric.abtest.interfaces.abtestdelegate.AssignmentID
import com.intuit.uxfabric.abtest.interfaces.featureflagdelegate.FeatureFlagParams
import com.intuit.uxfabric.abtest.interfaces.featureflagdelegate.FeatureFlagVariation
import com.intuit.uxfabric.abtest.interfaces.featureflagdelegate.IFeatureFlagUseDefaultsAPI
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

import java.io.IOException

interface IFeatureFlagDelegate : IFeatureFlagUseDefaultsAPI, IDelegate {

    /**
     * defaultValue has the return type, and because the return is non-null, a value of that type
     * always comes back.
     */
    fun evaluateBooleanVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Boolean,
        featureFlagParams: FeatureFlagParams,
    ): Boolean

    fun evaluateStringVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: String,
        featureFlagParams: FeatureFlagParams,
    ): String

    fun evaluateIntVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Int,
        featureFlagParams: FeatureFlagParams,
    ): Int

    fun evaluateDoubleVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Double,
        featureFlagParams: FeatureFlagParams,
    ): Double

    /**
     * Only the JSON and batch methods declare IOException, which Java callers must handle.
     */
    @Throws(IOException::class)
    fun evaluateJsonVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: Map<String, Any>,
        featureFlagParams: FeatureFlagParams,
    ): Map<String, Any>

    /**
     * This overload takes values given as lists of maps, and Kotlin picks it by the type of
     * defaultValue.
     */
    @Throws(IOException::class)
    fun evaluateJsonVariation(
        assignmentID: AssignmentID,
        subEnvironment: String,
        featureFlagKey: String,
        defaultValue: List<Map<String, Any>>,
        featureFlagParams: FeatureFlagParams,
    ): List<Map<String, Any>>

    /**
     * Checks a key within one sub-environment, without an assignment ID.
     */
    fun isFeatureFlagKeyActive(featureFlagKey: String, subEnvironment: String): Boolean

    @Throws(IOException::class)
    fun evaluateFeatureFlagsWithType(
        assignmentID: AssignmentID,
        subEnvironment: String,
        flagsToBeEvaluated: Collection<FeatureFlagVariation>,
        featureFlagParams: FeatureFlagParams,
    ): List<FeatureFlagVariation>

    fun isInitialized(): Boolean

    fun isOnline(): Boolean
}
