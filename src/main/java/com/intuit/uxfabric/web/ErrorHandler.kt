/*
 * Serializes an AppShellError to JSON with Gson and sends it as a local broadcast on the
 * ERROR_INTENT_FILTER action. The JSON string travels in the KEY_ERROR_INFO extra, so any receiver
 * registered with LocalBroadcastManager for that action can read it.
 */
package com.intuit.uxfabric.web

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.utils.Logger

object ErrorHandler {
    private const val TAG = "ErrorHandler"
    const val ERROR_INTENT_FILTER = "com.intuit.intuitappshelllib.error"
    const val KEY_ERROR_INFO = "KEY_ERROR_INFO"

    @JvmStatic
    fun notify(appShellError: AppShellError?, context: Context?) {
        // With a null context the error is dropped silently: nothing is logged and nothing is
        // broadcast.
        context?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            val intent = Intent(ERROR_INTENT_FILTER)
            val json  = Gson().toJson(appShellError)
            Logger.logDebug(TAG, "notify : json message :$json")
            intent.putExtra(KEY_ERROR_INFO, json)
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}
