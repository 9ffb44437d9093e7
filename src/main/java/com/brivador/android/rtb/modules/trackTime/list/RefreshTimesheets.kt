/*
 * Event-bus event with no fields of its own, derived from EventBusEvent.
 */
package com.brivador.android.rtb.modules.trackTime.list

import com.brivador.android.rtb.modules.notification.EventBusEvent

class RefreshTimesheets : EventBusEvent()
