package com.intuit.uxfabric.abtest.interfaces.featureflagdelegate

import java.io.IOException

interface IFeatureFlagUseDefaultsAPI {
    /*
     * Returns the boolean varaiation of a flag via IXP sdk as per IxpContext, and available feature flags;
     * if the flag is not able to be resolved to a value, a default will be provided
     *
     * >featureFlag: Boolean = keysIXP.boolVariation (
        >"featureFlagKey", defaultVal)
     *
     * @Return value Flag via IXPContextDelegate context and available feature flags,
     * * returns default if experiment is disabled or some other promblem
     */
    fun boolVariation(featureFlagKey: String, defaultValue: Boolean): Boolean

    /*
     * Returns the double varaiation of a flag via IXP sdk as per IxpContext, and available feature flags;
     * if the flag is not able to be resolved to a value, a default will be provided
     *
     * >featureFlag: Double = keysIXP.doubleVariation (
        >"featureFlagKey", defaultVal)
     *
     * @Return value Flag via IXPContextDelegate context and available feature flags,
     * * returns default if experiment is disabled or some other promblem
     */
    fun doubleVariation(featureFlagKey: String, defaultValue: Double): Double

    /*
     * Returns the integer varaiation of a flag via IXP sdk as per IxpContext, and available feature flags;
     * if the flag is not able to be resolved to a value, a default will be provided
     *
     * >featureFlag: Int = keysIXP.intVariation (
        >"featureFlagKey", defaultVal)
     *
     * @Return value Flag via IXPContextDelegate context and available feature flags,
     * * returns default if experiment is disabled or some other promblem
     */
    fun intVariation(featureFlagKey: String, defaultValue: Int): Int

    /*
     * Returns the json as a Map< String >: <Any> varaiation of a flag via IXP sdk as per IxpContext, and available feature flags;
     * if the flag is not able to be resolved to a value, a default will be provided
     *
     * >featureFlag: Map<String, Any> = keysIXP.jsonVariation (
        >"featureFlagKey", defaultVal)
     *
     * @Return value Flag via IXPContextDelegate context and available feature flags,
     * * returns default if experiment is disabled or some other promblem
     */
    @Throws(IOException::class)
    fun jsonVariation(featureFlagKey: String, defaultValue: Map<String, Any>): Map<String, Any>

    /*
     * Returns the json array as a List<Map<String, Any>> varaiation of a flag via IXP sdk as per IxpContext, and available feature flags;
     * if the flag is not able to be resolved to a value, a default will be provided
     *
     * >featureFlag: List<Map<String, Any>> = keysIXP.jsonVariation (
        >"featureFlagKey", defaultVal)
     *
     * @Return value Flag via IXPContextDelegate context and available feature flags,
     * * returns default if experiment is disabled or some other promblem
     */
    @Throws(IOException::class)
    fun jsonVariation(featureFlagKey: String, defaultValue: List<Map<String, Any>>): List<Map<String, Any>>

    /*
     * Returns the string varaiation of a flag via IXP sdk as per IxpContext, and available feature flags;
     * if the flag is not able to be resolved to a value, a default will be provided
     *
     * >featureFlag: String = keysIXP.stringVariation (
        >"featureFlagKey", defaultVal)
     *
     * @Return value Flag via IXPContextDelegate context and available feature flags,
     * * returns default if experiment is disabled or some other promblem
     */
    fun stringVariation(featureFlagKey: String, defaultValue: String): String
}
