package com.brivador.android.utils.helpers

import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.Wearable
import com.brivador.android.utils.TLog
import com.brivador.android.utils.prefs.Prefs
import java.util.concurrent.TimeUnit

object WearableUtils {
    private const val CONNECTION_TIME_OUT_MS = 1000L

    //WARNING: This method creates a background process thread, but never tracks or terminates the thread.
    fun checkIfWearableConnected(context: Context, callback: WearableConnectedCallback) {
        val googleApiClient = GoogleApiClient.Builder(context).addApi(Wearable.API)
                .build()
        //Use a new thread to avoid blocking the UI
        Thread(Runnable {
            // Waits at most one second, and only on the worker thread.
            val connectionResult = googleApiClient.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS)
            if (connectionResult?.isSuccess == true) {
                val nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await().nodes
                // The callback runs on this worker thread, not the main thread, and before
                // disconnect.
                callback.completion(nodes.size > 0)
            } else {
                //Timeout or device is disconnected
                callback.completion(false)
            }
            googleApiClient.disconnect()
        }).start()
    }

    /**
     * Checks whether a wearable is connected and stores the
     * pairing state in the prefs when it changed.
     */
    fun checkWearableChanged(context: Context) {
        WearableUtils.checkIfWearableConnected(context, object : WearableConnectedCallback {
            override fun completion(wearablePaired: Boolean) {
                // The pref is written only when the pairing state differs from the stored one.
                if (Prefs.wearablePaired != wearablePaired) {
                    Prefs.wearablePaired = wearablePaired
                }
                if (wearablePaired) {
                    TLog.info("Wearable device paired.")
                }
            }
        })
    }
}
