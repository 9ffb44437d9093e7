/*
 * Event carrying whether a background sync finished with an error.
 */
package com.brivador.android.rtb.modules.syncEngine

import com.brivador.android.rtb.modules.notification.EventBusEvent

class BackgroundSyncCompletedEvent(var hasError: Boolean = false) : EventBusEvent()
