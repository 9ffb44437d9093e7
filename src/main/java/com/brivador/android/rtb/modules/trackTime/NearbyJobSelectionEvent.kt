/*
 * Event carrying a Bundle for a nearby job selection.
 */
package com.brivador.android.rtb.modules.trackTime

import android.os.Bundle
import com.brivador.android.rtb.modules.notification.EventBusEvent

class NearbyJobSelectionEvent(val bundle: Bundle) : EventBusEvent()
