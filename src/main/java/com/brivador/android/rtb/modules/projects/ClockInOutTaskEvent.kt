/*
 * Event type carrying one AlternateTimeTrackingAction for subscribers of the event bus.
 */
package com.brivador.android.rtb.modules.projects

import com.brivador.android.rtb.modules.notification.EventBusEvent
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingAction

class ClockInOutTaskEvent(val action: AlternateTimeTrackingAction): EventBusEvent()
