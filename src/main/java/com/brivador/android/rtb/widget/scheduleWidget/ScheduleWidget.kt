/*
 * Shows the user's upcoming schedule on the home screen and tracks widget lifecycle events for
 * analytics. Every update or resize goes through updateAppWidget, which builds the whole
 * RemoteViews layout for one widget id. When the user is signed in, the list is bound to
 * ScheduleWidgetService and taps open SplashActivity. If there are no events in the next six days,
 * an empty-state message replaces the list. When signed out, only a message is shown, and tapping
 * it opens the app.
 */
package com.brivador.android.rtb.widget.scheduleWidget

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.SplashActivity
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.schedule.ScheduleEventDao
import com.brivador.android.rtb.widget.WidgetManager
import com.brivador.android.rtb.widget.WidgetType

/**
 * Schedule widget provider class
 *
 */
class ScheduleWidget : AppWidgetProvider(), AnalyticsTracking {
    override val analyticsScreenName = "schedule_widget"
    /**
     * Passed as uiObjectType in every trackUiAction call in this class.
     */
    override val analyticsScopeArea = "schedule_widget"

    /**
     * Each id is rebuilt on its own, and an empty array does nothing.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * The framework calls this when the first instance of this provider is added, so
     * WIDGET_CREATED is logged once per enabling, not once per widget.
     */
    override fun onEnabled(context: Context) {
        AnalyticsEngine.shared.trackUiAction(
                context = this,
                label = AnalyticsLabel.WIDGET_CREATED,
                uiObjectType = analyticsScopeArea)
        WidgetManager.updateWidget(WidgetType.Schedule)
        // User traits are refreshed only for a signed-in user, both here and on deletion.
        if (AuthClient.isUserSignedIn())
            AnalyticsEngine.shared.setUserTraits()
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // One WIDGET_DELETED event is logged per removed id, but the id itself is not sent, so
        // removing three widgets at once logs three identical events.
        appWidgetIds.forEach { appWidgetId ->
            AnalyticsEngine.shared.trackUiAction(
                    context = this,
                    label = AnalyticsLabel.WIDGET_DELETED,
                    uiObjectType = analyticsScopeArea)
        }
        if (AuthClient.isUserSignedIn())
            AnalyticsEngine.shared.setUserTraits()
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        AnalyticsEngine.shared.trackUiAction(
                context = this,
                label = AnalyticsLabel.WIDGET_RESIZED,
                uiObjectType = analyticsScopeArea)
        // A resize rebuilds the widget with the same logic as a regular update.
        updateAppWidget(context, appWidgetManager, appWidgetId)
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Construct the RemoteViews object
        val widget = RemoteViews(context.packageName, R.layout.schedule_widget)

        // Update remote views data and create intents based on user logged in state
        if (AuthClient.isUserSignedIn()) {

            // Specify the service to provide data for the collection widget
            val intent = Intent(context, ScheduleWidgetService::class.java)

            // Template to handle the click on each list item
            val templateActivityIntent = Intent(context, SplashActivity::class.java)
            // Using appWidgetId as the request code keeps each widget's pending intent separate
            // under FLAG_UPDATE_CURRENT. The template must be mutable so the factory's per-row
            // fill-in intent, which carries schedule_event_id, can be merged into it.
            val templateActivityPendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(templateActivityIntent)
                    .getPendingIntent(appWidgetId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            widget.setPendingIntentTemplate(R.id.scheduleWidgetList, templateActivityPendingIntent)

            // Bind the list to the service that supplies its items
            widget.setRemoteAdapter(R.id.scheduleWidgetList, intent)

            // Set up the widget default click listener
            val pendingActivityIntent = Intent(context, SplashActivity::class.java).let { intent ->
                intent.putExtra("scheduleTapped", true)
                // This intent gets no fill-in, so it can be immutable. The scheduleTapped extra
                // marks taps on the title, or on the whole layout in the empty state.
                PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            widget.setOnClickPendingIntent(R.id.scheduleWidgetTitle, pendingActivityIntent)

            // Empty state if no schedule events for the next 6 days
            val events = ScheduleEventDao.getScheduleEventsForXDays(6)
            // The factory runs the same six-day query to fill the rows. Here the result only
            // decides whether the list or the empty-state text is visible.
            if (events.isEmpty()) {
                widget.setViewVisibility(R.id.scheduleWidgetEmptyState, View.VISIBLE)
                widget.setViewVisibility(R.id.scheduleWidgetList, View.GONE)
                widget.setTextViewText(R.id.scheduleWidgetEmptyState, BrivaDorMobile.getContext().getString(R.string.widget_schedule_empty_state))
                // In the empty state, the whole layout becomes the tap target instead of just the
                // title.
                widget.setOnClickPendingIntent(R.id.scheduleWidgetLayout, pendingActivityIntent)
            } else {
                widget.setViewVisibility(R.id.scheduleWidgetEmptyState, View.GONE)
                widget.setViewVisibility(R.id.scheduleWidgetList, View.VISIBLE)
            }

        } else {
            // If user is not signed in display text & wire up a click listener
            widget.setViewVisibility(R.id.scheduleWidgetEmptyState, View.VISIBLE)
            // No remote adapter is set in this branch, so the list stays hidden.
            widget.setViewVisibility(R.id.scheduleWidgetList, View.GONE)
            widget.setTextViewText(R.id.scheduleWidgetEmptyState, BrivaDorMobile.getContext().getString(R.string.widget_schedule_logged_out_state))

            val pendingActivityIntent = Intent(
                    context, SplashActivity::class.java
            ).let { intent ->
                PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            // This intent has no extra, unlike the signed-in intents, so SplashActivity gets a
            // plain launch.
            widget.setOnClickPendingIntent(R.id.scheduleWidgetLayout, pendingActivityIntent)
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.scheduleWidgetList)
        // The notify call just before this runs in both branches. It asks the list's factory to
        // reload through onDataSetChanged, so the rows match the freshly built layout.
        appWidgetManager.updateAppWidget(appWidgetId, widget)
    }
}
