/*
 * Exposes the comparison and dialog logic through an interface whose two default methods both
 * delegate to the AppUpdateHelper object, so an implementation only overrides what it needs.
 */
package com.intuit.uxfabric.appupdate

import android.content.Context

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback

import org.json.JSONException
import org.json.JSONObject

interface IAppUpdateHelper {

    /**
     * Declares JSONException for Java callers, since reading the fetched config data may throw it.
     */
    @Throws(JSONException::class)
    fun compareAppInfoToUpdateConfig(appContext: Context, contextDelegate: IContextDelegate, updateManagerConfigFileData: JSONObject): UpdateManagerComparisonResult {
        return AppUpdateHelper.compareAppInfoToUpdateConfig(appContext, contextDelegate, updateManagerConfigFileData)
    }

    fun showUpdateUI(
        activityContext: Context,
        iconDrawableResource: Int,
        hideDialogIcon: Boolean,
        title: String,
        message: String,
        url: String,
        blocking: Boolean,
        callback: ICompletionCallback<Boolean>
    ) {
        AppUpdateHelper.showUpdateUI(activityContext, iconDrawableResource, hideDialogIcon, title, message, url, blocking, callback)
    }
}
