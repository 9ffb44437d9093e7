/*
 * Event reporting how many items were synced for one endpoint.
 */
package com.brivador.android.rtb.modules.syncEngine

import com.brivador.android.rtb.modules.notification.EventBusEvent

class SyncMessageEvent(val endpoint: String, val itemsSynced: Int) : EventBusEvent()
