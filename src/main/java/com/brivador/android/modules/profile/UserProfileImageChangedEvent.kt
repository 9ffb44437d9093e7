/*
 * Event-bus event with no payload; its type alone carries the message.
 */
package com.brivador.android.modules.profile

import com.brivador.android.rtb.modules.notification.EventBusEvent

class UserProfileImageChangedEvent : EventBusEvent()
