package com.brivador.android.rtb.widget.scheduleWidget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Supplies the rows of the schedule widget's list; the factory reads the coming days' schedule
 * events itself.
 */
class ScheduleWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ScheduleWidgetRemoteViewsFactory(applicationContext)
    }
}
