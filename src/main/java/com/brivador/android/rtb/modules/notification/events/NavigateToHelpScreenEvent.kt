/*
 * Marker subclass of EventBusEvent with no fields or behaviour of its own.
 */
package com.brivador.android.rtb.modules.notification.events

import com.brivador.android.rtb.modules.notification.EventBusEvent

class NavigateToHelpScreenEvent : EventBusEvent()
