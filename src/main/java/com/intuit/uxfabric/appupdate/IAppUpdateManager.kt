/*
 * Declares the two-step update flow: compute the comparison first, then display it.
 */
package com.intuit.uxfabric.appupdate

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback

interface IAppUpdateManager {

    /**
     * A blank branch adds no path segment to the config URL.
     */
    fun computeUpdateManagerAppInfoComparison(appName: String,
                                              updateManagerConfigPath: String,
                                              configRepoBranch: String = "")

    /**
     * Defaults mean no override: -1 selects the warning icon, and null texts fall back to config
     * values or resources.
     */
    fun displayAppUpdate(
        lifecycleOwner: LifecycleOwner,
        activityContext: Context,
        callback: ICompletionCallback<Boolean>,
        iconDrawableResourceOverride: Int = -1,
        hideDialogIcon: Boolean = false,
        titleOverride: String? = null,
        messageOverride: String? = null,
        urlOverride: String? = null
    )
}
