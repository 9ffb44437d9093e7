/*
 * Event-bus event with no payload; only its type carries meaning.
 */
package com.brivador.android.rtb.modules.users

import com.brivador.android.rtb.modules.notification.EventBusEvent

class LoggedInUserUpdatedEvent : EventBusEvent()
