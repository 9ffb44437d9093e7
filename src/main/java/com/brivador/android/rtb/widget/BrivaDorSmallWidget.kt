/*
 * Draws the small summary home-screen widget and logs its lifecycle to analytics. Each draw builds
 * a fresh view model and copies the status, clock image, colors, texts and visibilities into a
 * RemoteViews tree. While the user is clocked in or on break, it also starts a counting-up
 * chronometer. Tapping the widget opens the splash screen with a widgetTapped extra. Add, delete
 * and resize callbacks each send an analytics event, and add and delete also refresh user traits
 * when someone is signed in.
 */
package com.brivador.android.rtb.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.RemoteViews

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.SplashActivity
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking

/**
 * Implementation of App Widget functionality.
 */

class BrivaDorSmallWidget : AppWidgetProvider(), AnalyticsTracking {
    /**
     * Both the scope area and the screen name are summary_widget, and every event below also
     * passes the scope area as its uiObjectType.
     */
    override val analyticsScopeArea: String = "summary_widget"
    override val analyticsScreenName: String = "summary_widget"

    /**
     * The system passes the ids of every instance to refresh, and each one is redrawn separately
     * with identical content.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Android calls this when the first instance of this provider is placed, not for later copies,
     * so WIDGET_CREATED marks the start of widget use.
     */
    override fun onEnabled(context: Context) {
        AnalyticsEngine.shared.trackUiAction(
                this,
                AnalyticsLabel.WIDGET_CREATED,
                uiObjectType = analyticsScopeArea
        )

        // Force the model to refresh
        WidgetManager.updateWidget(WidgetType.Summary)

        // Traits are refreshed only for a signed-in user, but the creation event above is logged
        // either way.
        if (AuthClient.isUserSignedIn()) {
            AnalyticsEngine.shared.setUserTraits()
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        // Sends one WIDGET_DELETED event per removed id, so removing two instances in one callback
        // logs two events.
        for (widget in appWidgetIds) {
            AnalyticsEngine.shared.trackUiAction(
                    this,
                    AnalyticsLabel.WIDGET_DELETED,
                    uiObjectType = analyticsScopeArea
            )
        }

        if (AuthClient.isUserSignedIn()) {
            AnalyticsEngine.shared.setUserTraits()
        }
    }

    /**
     * Fires when the host changes this instance's size options. Only the affected id is redrawn,
     * after the resize event is logged.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        AnalyticsEngine.shared.trackUiAction(
                this,
                AnalyticsLabel.WIDGET_RESIZED,
                uiObjectType = analyticsScopeArea
        )
        updateAppWidget(context, appWidgetManager, appWidgetId)
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // A new view model per draw means each update reads current values, and nothing is cached
        // between calls.
        val summaryViewModel = BrivaDorSmallWidgetViewModel()
        // Construct the RemoteViews object
        val views = RemoteViews(context.packageName, R.layout.time_widget)
        views.setImageViewResource(R.id.small_widget_on_the_clock_indicator, summaryViewModel.statusDot)
        views.setTextColor(R.id.small_widget_clocked_in_status_text, summaryViewModel.statusTextColor)
        views.setTextViewText(R.id.small_widget_clocked_in_status_text, summaryViewModel.status)
        views.setContentDescription(R.id.small_widget_clocked_in_status_text, summaryViewModel.statusContentDescription)

        views.setImageViewResource(R.id.small_widget_clock_image, summaryViewModel.timeClock)

        views.setTextColor(R.id.small_widget_day_total, summaryViewModel.timeClockColor)
        views.setTextColor(R.id.small_widget_time_clock_timer, summaryViewModel.timeClockColor)
        views.setViewVisibility(R.id.small_widget_day_total, summaryViewModel.timeClockTextVisibility)
        views.setViewVisibility(R.id.small_widget_time_clock_timer, summaryViewModel.timeClockTimerVisibility)

        views.setTextViewText(R.id.small_widget_day_total, summaryViewModel.todayTotalText)
        // The timer is started only for CLOCKED_IN and BREAK. In any other state no chronometer
        // base is set, and whether it shows depends only on timeClockTimerVisibility.
        if (summaryViewModel.getWidgetModel().state === SummaryWidgetState.CLOCKED_IN || summaryViewModel.getWidgetModel().state === SummaryWidgetState.BREAK) {
            // startTime is compared against wall-clock millis. For example, if it was 90,000 ms
            // ago, baseLine is 90000.
            val baseLine = System.currentTimeMillis() - summaryViewModel.getWidgetModel().startTime
            // A chronometer counts from an elapsedRealtime base, so the wall-clock span is moved
            // into that timeline. A base of now minus 90000 shows 1:30 and keeps counting up.
            views.setChronometer(R.id.small_widget_time_clock_timer, SystemClock.elapsedRealtime() - baseLine, null, true)
        }
        views.setTextColor(R.id.small_widget_jobcode_text, summaryViewModel.timeClockColor)
        views.setTextViewText(R.id.small_widget_jobcode_text, summaryViewModel.jobcodeText)
        views.setContentDescription(R.id.small_widget_jobcode_text, summaryViewModel.jobcodeContentDescription)

        val timeClockIntent = Intent(BrivaDorMobile.getContext(), SplashActivity::class.java)
        timeClockIntent.putExtra("widgetTapped", true)
        // Using appWidgetId as the request code keeps a separate pending intent per instance.
        // FLAG_UPDATE_CURRENT swaps in the new extras, and a mutability flag is required when
        // targeting Android 12 or later.
        val timeClockPendingIntent = PendingIntent.getActivity(BrivaDorMobile.getContext(), appWidgetId, timeClockIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        views.setOnClickPendingIntent(R.id.small_widget_container, timeClockPendingIntent)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
