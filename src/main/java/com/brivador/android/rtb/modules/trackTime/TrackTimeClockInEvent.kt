/*
 * Event with no payload, told apart from other events by its type.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.notification.EventBusEvent

class TrackTimeClockInEvent : EventBusEvent()
