/*
 * Records an analytics event each time the broadcast fires, for signed-in users only. It reads the
 * current global airplane-mode setting instead of the intent extras to decide between the on and
 * off labels. Signed-out users get no log line and no event.
 */
package com.brivador.android.rtb.modules.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings

import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper

class AirplaneModeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // only if logged in
        if (BrivaDorDataHelper(context).isUserSignedIn() == true) {
            if (isAirplaneModeOn(context)) {
                TLog.info("onReceive: AirplaneModeReceiver: phone turned on airplane mode")
                AnalyticsEngine.shared.trackDataEvent(
                    "general",
                    null,
                    AnalyticsLabel.AIRPLANEMODE_ON,
                    null,
                    null,
                    null
                )
            } else {
                TLog.info("onReceive: AirplaneModeReceiver: phone turned off airplane mode")
                AnalyticsEngine.shared.trackDataEvent(
                    "general",
                    null,
                    AnalyticsLabel.AIRPLANEMODE_OFF,
                    null,
                    null,
                    null
                )
            }
        }
    }

    /**
     * A missing setting defaults to 0, which reads as off. Any nonzero value counts as on.
     */
    private fun isAirplaneModeOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}
