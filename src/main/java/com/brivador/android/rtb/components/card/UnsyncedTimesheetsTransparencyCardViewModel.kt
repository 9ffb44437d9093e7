/*
 * Picks which sync status card to show while stale timesheets exist, and publishes each pick
 * through stompCardWith, where null means clear all cards. Starting the flow posts the trouble
 * card and listens for EventBus sync starts and for the sync-complete local broadcast. A sync
 * start swaps in the syncing card. A sync end posts the trouble card again while timesheets stay
 * stale; otherwise it unregisters, then either clears the cards or shows the waiting card.
 */
package com.brivador.android.rtb.components.card

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.card.informational.TimesheetsSyncingCard
import com.brivador.android.rtb.components.card.negative.TroubleSyncingTimesheetsCard
import com.brivador.android.rtb.components.card.positive.WaitingToSyncCard
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.notification.events.SyncStartedEvent
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnsyncedTimesheetsTransparencyCardViewModel : ViewModel() {
    /**
     * True only from a start that found stale timesheets until a sync end that finds none; while
     * it is false, syncDidStart and reset do nothing.
     */
    private var inBadStateFlow: Boolean = false
    /**
     * Set once the syncing card is posted, so a finished sync knows whether to show the waiting
     * card or only clear the cards.
     */
    private var syncStartWasAcknowledged: Boolean = false

    private var broadcastReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    val stompCardWith = KtLiveData<TransparencyCard?>(null)

    private fun postCard(toPost: TransparencyCard?) {
        when (toPost) {
            null -> TLog.debug("Going to request that we wipe existing cards")
            else -> TLog.debug("Going to request that we show card $toPost")
        }
        stompCardWith.postValue(toPost)
    }

    /**
     * Reads the stale check once; when nothing is stale it returns without registering or posting
     * anything.
     */
    fun beginTransparencyCardFlowIfAppropriate() {
        inBadStateFlow = TroubleSyncingTimesheetsCard.haveStaleTimesheetsToSurface
        if (!inBadStateFlow) return

        // Cleared before the listeners start, so a sync start from an earlier flow is not counted
        // as seen in this one.
        syncStartWasAcknowledged = false
        registerTransparencyCardEventListeners()
        postCard(TroubleSyncingTimesheetsCard())
    }

    fun reset() {
        if (!inBadStateFlow) return

        unregisterListeners()
        postCard(null)
    }

    private fun registerTransparencyCardEventListeners() {
        // Placed before the early return, so the EventBus subscription is requested on every
        // start, even when the receiver pair already exists.
        EventBusUtils.registerIfNeeded(this)
        if (broadcastReceiver != null && localBroadcastManager != null) {
            TLog.debug("Both broadcast manager and receiver are set, so don't make new ones")
            return
        }

        TLog.debug("Registering listeners")
        broadcastReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when(intent.action) {
                    "regular_sync_complete" -> syncDidEnd()
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("regular_sync_complete")

        localBroadcastManager = LocalBroadcastManager
            .getInstance(BrivaDorMobile.getContext())
            .also {
                it.registerReceiver(broadcastReceiver!!, intentFilter)
            }
    }

    private fun unregisterListeners() {
        TLog.debug("Unregistering listeners")
        EventBusUtils.unregister(this)
        // The receiver is unregistered only when both are set; nulling both lets the next start
        // build a new pair.
        broadcastReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
        localBroadcastManager = null
        broadcastReceiver = null
    }

    private fun syncDidStart() {
        if (!inBadStateFlow) return

        postCard(TimesheetsSyncingCard())
        syncStartWasAcknowledged = true
    }

    /**
     * Runs on every sync-complete broadcast while registered, with no inBadStateFlow check; when
     * timesheets are still stale, the listeners stay registered so the next sync end is checked
     * again.
     */
    private fun syncDidEnd() {
        TLog.debug("Sync finished and we have a listener setup to act on it")

        // If we still have stale timesheets after sync, we're still in a bad state
        if (TroubleSyncingTimesheetsCard.haveStaleTimesheetsToSurface) {
            postCard(TroubleSyncingTimesheetsCard())
            return
        }

        // The sync is complete, and we're not in a bad state anymore, so let's be good listeners
        unregisterListeners()

        // If we didn't catch the sync start, just clear the cards
        if (!syncStartWasAcknowledged) {
            postCard(null)
            inBadStateFlow = false
            return
        }

        TLog.debug("Sync is complete, we're in a good state, and the sync start was acknowledged. Show the success card.")
        // Example: the trouble card was shown, a SyncStartedEvent was seen, and the sync ends
        // clean, so the waiting card is posted with a callback that clears the cards when it is
        // invoked.
        if (inBadStateFlow) {
            postCard(WaitingToSyncCard {
                postCard(null)
            })
        }
        inBadStateFlow = false
    }

    /**
     * ASYNC makes EventBus deliver this on a background thread rather than on the posting thread;
     * the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun syncStartedEventListener(@Suppress("UNUSED_PARAMETER") event: SyncStartedEvent) {
        syncDidStart()
    }
}
