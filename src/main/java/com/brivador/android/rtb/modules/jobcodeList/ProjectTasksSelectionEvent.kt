/*
 * An EventBusEvent subclass that carries an optional root class and a Bundle.
 */
package com.brivador.android.rtb.modules.jobcodeList

import android.os.Bundle
import com.brivador.android.rtb.modules.notification.EventBusEvent

class ProjectTasksSelectionEvent(val rootClass: Class<*>?, val bundle: Bundle) :
    EventBusEvent()
