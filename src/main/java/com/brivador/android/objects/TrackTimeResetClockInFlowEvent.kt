package com.brivador.android.objects

import com.brivador.android.rtb.modules.notification.EventBusEvent

/**
 * Posted when the user is near, but not inside, a jobsite geofence while clocking in
 */
class TrackTimeResetClockInFlowEvent : EventBusEvent() {

}
