/*
 * Event-bus marker event that carries no data beyond its type.
 */
package com.brivador.android.rtb.modules.more

import com.brivador.android.rtb.modules.notification.EventBusEvent

class MoreIdAssignedEvent: EventBusEvent()
