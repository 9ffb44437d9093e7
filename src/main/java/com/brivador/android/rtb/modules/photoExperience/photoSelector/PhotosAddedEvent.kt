/*
 * An empty EventBusEvent subtype; its type alone is the whole message.
 */
package com.brivador.android.rtb.modules.photoExperience.photoSelector

import com.brivador.android.rtb.modules.notification.EventBusEvent

class PhotosAddedEvent : EventBusEvent()
