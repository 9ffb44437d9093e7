/*
 * Asks Android to refresh the placed home-screen widgets of the chosen kinds. updateWidget maps a
 * WidgetType to one or more widget provider classes. For each class it looks up the IDs of that
 * provider's placed widgets. It then sends an explicit ACTION_APPWIDGET_UPDATE broadcast to that
 * class carrying those IDs.
 */
package com.brivador.android.rtb.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.widget.scheduleWidget.ScheduleWidget
import com.brivador.android.rtb.widget.whosWorkingWidget.WhosWorkingWidget

object WidgetManager {

    /**
     * Lets Java code call WidgetManager.updateWidget directly, without going through INSTANCE.
     */
    @JvmStatic
    fun updateWidget(widgetType: WidgetType) {
        val context = BrivaDorMobile.getContext()
        val manager = AppWidgetManager.getInstance(context)

        val widgets = when(widgetType) {
            WidgetType.All -> listOf(
                ScheduleWidget::class.java,
                BrivaDorSmallWidget::class.java,
                WhosWorkingWidget::class.java
            )
            WidgetType.Schedule -> listOf(ScheduleWidget::class.java)
            WidgetType.Summary -> listOf(BrivaDorSmallWidget::class.java)
            WidgetType.WhosWorking -> listOf(WhosWorkingWidget::class.java)
        }

        widgets.forEach {
            val ids = manager.getAppWidgetIds(ComponentName(context, it))

            // No widgets of this kind placed; move on to the next kind
            if (ids.isEmpty()) {
                return@forEach
            }

            // Each intent names one provider class, so only that receiver gets it, and it carries
            // only that provider's own IDs.
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, it).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            }
            context.sendBroadcast(intent)
        }
    }
}
