/*
 * Blocks a test thread until the app posts a local broadcast saying a sync finished or a location
 * was gathered. startUp registers this singleton receiver for four actions and end unregisters it,
 * so the await methods only work between those two calls. Each await sets a flag, runs the
 * caller's block that starts the work, and then polls the flag every 50 ms until onReceive clears
 * it. The flags are the only state shared between the test thread and the thread that delivers
 * broadcasts, which is why they are volatile.
 */
package com.brivador.android.rtb.modules.automatedTesting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

import java.util.Date
import java.util.concurrent.TimeoutException

/**
 * Used for synchronization of mobile UI by suspending test thread until broadcast is received
 */
object MTPBroadcastCenter : BroadcastReceiver() {
    /**
     * Set by awaitSync and cleared by onReceive when either sync-complete action arrives.
     */
    @Volatile private var waitinOnSync = false
    /**
     * Set by awaitLocation and cleared by onReceive on location_gathered.
     */
    @Volatile private var waitingOnLocation = false

    fun startUp() {
        val filter = IntentFilter()
        filter.addAction("regular_sync_complete")
        filter.addAction("first_sync_complete")
        filter.addAction("location_gathered")
        filter.addAction("sync_error")
        LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).registerReceiver(this, filter)
    }

    fun end() {
        LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).unregisterReceiver(this)
    }

    fun awaitSync(blockToRunBeforeWait: () -> Unit) {
        // If a wait is already set, the flag is left as it is and this call joins that same wait.
        if (waitinOnSync) {
            println("MTP ******************* Tried to register for sync notification when already registered")
        } else {
            println("MTP ******************* MTPBroadcastCenter Started Wait For sync")
            waitinOnSync = true
        }

        // The flag is set before the block runs, so a broadcast sent while the block runs is still
        // counted and not dropped by the guard in onReceive.
        blockToRunBeforeWait.invoke()

        val start = Date()

        while (waitinOnSync) {
            Thread.sleep(50)

            // The limit is 60000 ms, or 60 seconds. Here the wait just logs and returns normally,
            // while awaitLocation throws a TimeoutException instead.
            if (Date().time - start.time > 60000) {
                println("MTP ******************* MTPBroadcastCenter Timeout occurred waiting for sync")
                break
            }
        }
    }

    fun awaitLocation(blockToRunBeforeWait: () -> Unit) {
        if (waitingOnLocation) {
            println("MTP ******************* Tried to register for location notification when already registered")
        } else {
            println("MTP ******************* MTPBroadcastCenter Started Wait For location")
            waitingOnLocation = true
        }

        blockToRunBeforeWait.invoke()

        val start = Date()

        while (waitingOnLocation) {
            Thread.sleep(50)

            if (Date().time - start.time > 60000) {
                println("MTP ******************* MTPBroadcastCenter Timeout occurred waiting for location to be gathered")
                throw TimeoutException("MTPBroadcastCenter Timeout occurred waiting for location to be gathered")
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if (context == null) return

        // Broadcasts that arrive when no wait is active are ignored, and this includes sync_error.
        if (!waitinOnSync && !waitingOnLocation) return

        // The extra defaults to true, so a regular sync counts unless "success" is explicitly
        // false. In that case the wait goes on until the timeout.
        if ((intent.action == "regular_sync_complete") && intent.getBooleanExtra("success", true)) {
            println("MTP ******************* MTPBroadcastCenter Sync Done!")
            waitinOnSync = false
        } else if (intent.action == "location_gathered") {
            println("MTP ******************* MTPBroadcastCenter Location Gathered!")
            waitingOnLocation = false
        } else if (intent.action == "first_sync_complete") {
            println("MTP ******************* MTPBroadcastCenter First sync completed!")
            waitinOnSync = false
        } else if (intent.action == "sync_error") {
            // The exception is thrown on the thread that delivers the broadcast, not on the
            // waiting test thread.
            throw Exception("MTP ******************* MTPBroadcastCenter sync error!")
        }
    }
}
