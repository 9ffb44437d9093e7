/*
 * Event-bus event without payload; its type alone identifies the message.
 */
package com.brivador.android.modules.navigation.TabOrdering

import com.brivador.android.rtb.modules.notification.EventBusEvent

internal class RefreshBottomBarEvent : EventBusEvent()
