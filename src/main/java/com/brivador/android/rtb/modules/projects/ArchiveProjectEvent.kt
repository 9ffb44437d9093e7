/*
 * Event type with no payload; only its class carries meaning for subscribers.
 */
package com.brivador.android.rtb.modules.projects

import com.brivador.android.rtb.modules.notification.EventBusEvent

class ArchiveProjectEvent(): EventBusEvent()
