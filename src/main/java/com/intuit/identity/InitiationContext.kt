/*
 * Marks a flow as user- or app-initiated with a fixed string value; only User can carry an intent
 * feature.
 */
package com.intuit.identity

sealed class InitiationContext private constructor(
    internal val value: String,
    internal val intentFeatureName: IntentFeatureName? = null,
) {
    class User(
        intentFeatureName: IntentFeatureName? = null,
    ) : InitiationContext("user_initiated", intentFeatureName)

    object App : InitiationContext("app_initiated")
}
