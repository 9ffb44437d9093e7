/*
 * Contract for a capability module: asynchronous load into a CapabilityLoadResult, unload with an
 * optional keepVitals flag (default false), foreground and background hooks, and help data that
 * defaults to null.
 */
package com.intuit.workforcecommons.capabilities

import android.content.Context
import kotlinx.coroutines.Deferred

interface Capability {
    var capabilityType: CapabilityType
    var stepUpRequirement: StepUpRequirement
    var colorScheme: () -> CapabilityColorScheme
    var loadOnForeground: Boolean

    val loadErrorText: Int
    val surveySettings: SurveySettings?

    fun loadAsync(context: Context): Deferred<CapabilityLoadResult>

    suspend fun unload(context: Context, keepVitals: Boolean = false)

    fun onLoaded()

    fun onAppBackground(context: Context)

    fun onAppForeground(context: Context)

    suspend fun getHelpData(applicationContext: Context): CapabilityHelpViewData? = null
}
