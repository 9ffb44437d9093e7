/*
 * Event-bus event with no payload, signalling that a pending arrival was cancelled.
 */
package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.modules.notification.EventBusEvent

class PendingArrivalCancelEvent : EventBusEvent()
