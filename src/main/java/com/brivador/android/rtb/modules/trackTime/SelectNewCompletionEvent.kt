/*
 * Event carrying a Bundle for a new-selection completion.
 */
package com.brivador.android.rtb.modules.trackTime

import android.os.Bundle
import com.brivador.android.rtb.modules.notification.EventBusEvent

class SelectNewCompletionEvent(val bundle: Bundle) : EventBusEvent()
