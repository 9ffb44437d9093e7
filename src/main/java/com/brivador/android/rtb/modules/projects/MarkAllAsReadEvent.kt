package com.brivador.android.rtb.modules.projects

import com.brivador.android.rtb.modules.notification.EventBusEvent

/**
 * Event posted when items have been marked as read.
 */
class MarkAllAsReadEvent : EventBusEvent()
