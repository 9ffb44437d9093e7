/*
 * Positive card asking the user to wait while syncing, which dismisses itself after five seconds
 * or when its dismiss action is tapped. onAdd starts the timer and primaryAction cancels it before
 * calling dismissCallback, so onAdd must run before primaryAction.
 */
package com.brivador.android.rtb.components.card.positive

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.TLog
import java.util.Timer
import java.util.TimerTask
import kotlin.time.Duration.Companion.seconds

class WaitingToSyncCard(private val dismissCallback: () -> Unit) : PositiveTransparencyCard() {

    /**
     * The Nothing? type lets this property hold only null.
     */
    override val description: Nothing? = null
    val context: Context = BrivaDorMobile.getContext()
    override val title: String = context.getString(R.string.track_time_transparency_card_wait_while_syncing)
    override val primaryActionText: String = context.getString(com.intuit.expenses.R.string.dismiss)

    private val autoDismissAfter = 5.seconds
    /**
     * Assigned in onAdd; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var autoDismissTimer: Timer

    override fun primaryAction() {
        TLog.info("WaitingToSyncCard clicked to dismiss")
        autoDismissTimer.cancel()
        dismissCallback()
    }

    override fun onAdd() {
        autoDismissTimer = Timer().apply {
            schedule(object : TimerTask() {
                // This runs on the Timer's own thread, so the timed path calls dismissCallback off
                // the caller's thread.
                override fun run() {
                    TLog.info("WaitingToSyncCard going to auto dismiss")
                    dismissCallback()
                }
            }, autoDismissAfter.inWholeMilliseconds)
        }
    }
}
