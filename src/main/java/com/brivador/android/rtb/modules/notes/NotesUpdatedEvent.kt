/*
 * Carries a single string, newValue, as an event-bus event.
 */
package com.brivador.android.rtb.modules.notes

import com.brivador.android.rtb.modules.notification.EventBusEvent

class NotesUpdatedEvent(val newValue: String):EventBusEvent()
