package com.brivador.android.rtb.modules.schedule

import com.brivador.android.rtb.modules.notification.EventBusEvent

/**
 * this notification is sent after all-day event fix completes
 */
class AllDayScheduleFixCompleteEvent : EventBusEvent()
