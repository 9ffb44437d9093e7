/*
 * An event bus event type with no data of its own.
 */
package com.brivador.android.rtb.modules.location

import com.brivador.android.rtb.modules.notification.EventBusEvent

class AutoClockInCancelledEvent : EventBusEvent()
