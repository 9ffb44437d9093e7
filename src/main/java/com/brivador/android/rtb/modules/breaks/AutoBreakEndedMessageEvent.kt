package com.brivador.android.rtb.modules.breaks

import com.brivador.android.rtb.modules.notification.EventBusEvent

/**
 * Event bus event for when an automatic break ends.
 */
class AutoBreakEndedMessageEvent : EventBusEvent()
