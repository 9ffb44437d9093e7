/*
 * Shows an app widget listing the people who are currently clocked in, or a signed-out or
 * no-permission message instead. When signed in, each update first draws a loading state, then
 * fetches page 1 on an IO coroutine and keeps only entries that are on the clock. Back on the main
 * thread it stores them in `data` and `hasMore` and redraws. `updateAppWidget` is the single
 * drawing path for every state and rewires the refresh button each time. That button broadcasts an
 * update back to this provider with a `"refresh"` extra, and list rows come from
 * `WhosWorkingWidgetRemoteViewsService` through an intent that carries the data. Creation,
 * deletion, resize and refresh taps are reported to analytics.
 */
package com.brivador.android.rtb.widget.whosWorkingWidget

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.whosworking.WhosWorkingDataSource
import com.brivador.android.rtb.widget.WidgetManager
import com.brivador.android.rtb.widget.WidgetType
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WhosWorkingWidget : AppWidgetProvider(), AnalyticsTracking{
    override val analyticsScopeArea: String = "whos_working_widget"
    override val analyticsScreenName: String = "whos_working_widget"
    /**
     * Entries drawn by `setWidgetData`; `fetchData` replaces them as a whole on the main thread,
     * and an empty list selects the empty-state message.
     */
    private val data: MutableList<WhosWorkingWidgetItemData> = mutableListOf()
    /**
     * Second value of the page-1 result, which tells whether more entries exist beyond that page;
     * passed to the list service as `"hasMore"`.
     */
    private var hasMore: Boolean = false

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray) {

        // Each id is handled on its own, and signed-out ids skip the fetch and go straight to a
        // final (not loading) draw, which `updateAppWidget` turns into the signed-out state.
        for (widgetId in appWidgetIds) {
            if (AuthClient.isUserSignedIn()) {
                fetchDataAndLoadWidget(context, appWidgetManager, widgetId)
            } else {
                updateAppWidget(context, appWidgetManager, widgetId, false)
            }
        }
    }

    override fun onEnabled(context: Context) {
        AnalyticsEngine.shared.apply {
            trackUiAction(
                this@WhosWorkingWidget,
                AnalyticsLabel.WIDGET_CREATED,
                uiObjectType = analyticsScopeArea
            )
        }
        // Asks `WidgetManager` to update widgets of this type right after the first one is placed,
        // so it does not wait for the next scheduled update.
        WidgetManager.updateWidget(WidgetType.WhosWorking)
        if (AuthClient.isUserSignedIn()) {
            AnalyticsEngine.shared.setUserTraits()
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // One `WIDGET_DELETED` event is logged per removed id, so removing three widgets in one
        // call logs three events.
        for (id in appWidgetIds) {
            AnalyticsEngine.shared.apply {
                trackUiAction(
                    this@WhosWorkingWidget,
                    AnalyticsLabel.WIDGET_DELETED,
                    uiObjectType = analyticsScopeArea
                )
            }
        }
        if (AuthClient.isUserSignedIn()) {
            AnalyticsEngine.shared.setUserTraits()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class routes `ACTION_APPWIDGET_UPDATE` to `onUpdate`, so a refresh tap both
        // reloads the widget there and is counted as a tap by the extra check below.
        super.onReceive(context, intent)
        intent.extras?.let {bundle ->
            if (bundle.containsKey("refresh")) {
                AnalyticsEngine.shared.trackButtonTap(
                    this,
                    AnalyticsLabel.WhosWorkingWidget_Refresh_Tapped,
                    "Refresh"
                )
            }
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        AnalyticsEngine.shared.apply {
            trackUiAction(
                this@WhosWorkingWidget,
                AnalyticsLabel.WIDGET_RESIZED,
                uiObjectType = analyticsScopeArea
            )
        }
        // There is no sign-in check here; `updateAppWidget` and `fetchData` each fall back to the
        // signed-out state themselves.
        fetchDataAndLoadWidget(context, appWidgetManager, appWidgetId)
    }


    private fun fetchDataAndLoadWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // The loading draw must come before the fetch, because the fetch ends with the final draw;
        // in the reverse order the progress bar would cover the loaded list.
        updateAppWidget(context, appWidgetManager, appWidgetId, true)
        fetchData(context, appWidgetManager, appWidgetId)
    }

    /**
     * Updates the main body of the app widget. Typically called after the model data is retrieved.
     */
    internal fun updateAppWidget(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetId: Int, isLoading: Boolean
    ) {

        val views = RemoteViews(context.packageName, R.layout.whos_working_widget)

        if (AuthClient.isUserSignedIn()) {
            val canView = BrivaDorDataHelper(BrivaDorMobile.getContext())
                .canViewWhosWorking(UserService.getLoggedInUserId())
            // Permission is checked again on every draw, so losing the permission switches the
            // widget to the no-permission message on the next update.
            if (canView) {
                updateLoadingState(views, isLoading)
                // While loading, the list adapter is not set again; `updateLoadingState` hides the
                // old list behind the progress bar instead.
                if (!isLoading) {
                    setWidgetData(context, views, appWidgetId)
                }
            } else {
                setNoPermissionState(context, views)
            }
        } else {
            setSignedOutState(context, views,  appWidgetId)
        }
        // Wired in every state, even though the no-permission state hides the button.
        setRefreshButton(context, views, appWidgetId)
        appWidgetManager.apply {
            // Asks the list's remote adapter to reload its rows before the new views are pushed
            // for this id.
            notifyAppWidgetViewDataChanged(appWidgetId, R.id.whosWorkingWidgetList)
            updateAppWidget(appWidgetId, views)
        }
    }

    private fun fetchData(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        if (AuthClient.isUserSignedIn()) {
            // A new scope is made on each call and is not tied to any lifecycle, so two quick
            // refreshes run two fetches, and whichever finishes last sets the shown data.
            CoroutineScope(Dispatchers.IO).launch {
                val items = mutableListOf<WhosWorkingWidgetItemData>()
                var more = false
                // Only page 1 is requested; the result's `first` is the list of models and its
                // `second` is the more-pages flag.
                WhosWorkingDataSource.loadCurrentTotals(page = 1, clockedIn = true).let {
                    // Entries are filtered again on `onTheClock` even though clocked-in entries
                    // were requested, so a model with that flag false is never shown.
                    it.first.forEach { model ->
                        if (model.onTheClock) {
                            items.add(WhosWorkingWidgetItemData.create(model))
                        }
                    }
                    more = it.second
                }
                // The shared fields are changed and the widget is redrawn only on the main thread,
                // so drawing never sees a half-filled list.
                withContext(Dispatchers.Main) {
                    data.clear()
                    data.addAll(items)
                    hasMore = more
                    updateAppWidget(context, appWidgetManager, appWidgetId, false)
                }
            }
        } else {
            updateAppWidget(context, appWidgetManager, appWidgetId, false)
        }

    }


    private fun updateLoadingState(remoteViews: RemoteViews, isLoading: Boolean) {
        // The empty-state text is hidden in both branches; `setWidgetData` shows it again if the
        // loaded list is empty.
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetEmptyState, View.GONE)
        if (isLoading) {
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetProgressBar, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetList, View.GONE)
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when the time appears.
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetLastUpdated, View.INVISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetProgressBar, View.GONE)
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetList, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetLastUpdated, View.VISIBLE)
        }
    }

    private fun setRefreshButton(context: Context, remoteViews: RemoteViews, appWidgetId: Int) {
        val config = Intent(context, WhosWorkingWidget::class.java)
        config.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // Limits the update to this widget id, so tapping refresh on one widget does not reload
        // the others.
        config.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        config.putExtra("refresh", true)
        // Using the widget id as request code gives each widget its own PendingIntent; with
        // FLAG_UPDATE_CURRENT, a later call for the same id updates the extras of the existing
        // one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            config,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteViews.setOnClickPendingIntent(R.id.whosWorkingWidgetRefresh, pendingIntent)
    }

    private fun setNoPermissionState(context: Context, remoteViews: RemoteViews) {
        // The refresh button is hidden because reloading cannot change what a user without
        // permission sees.
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetRefresh, View.GONE)
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetList, View.GONE)
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetLastUpdated, View.GONE)
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetEmptyState, View.VISIBLE)
        remoteViews.setTextViewText(
                R.id.whosWorkingWidgetEmptyState,
                context.getString(R.string.you_dont_have_permisison_to_view_this)
        )
    }

    private fun setSignedOutState(context: Context, remoteViews: RemoteViews, appWidgetId: Int) {
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetEmptyState, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetList, View.GONE)
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetProgressBar, View.GONE)
        remoteViews.setViewVisibility(R.id.whosWorkingWidgetLastUpdated, View.INVISIBLE)
        remoteViews.setTextViewText(R.id.whosWorkingWidgetEmptyState, context.getText(R.string.widget_whos_working_logged_out_state))

        // Tapping the signed-out message opens SplashActivity; the widget id as request code keeps
        // one PendingIntent per widget.
        remoteViews.setOnClickPendingIntent(
            R.id.whosWorkingWidgetEmptyState,
            PendingIntent.getActivity(
                context,
                appWidgetId,
                Intent(context, SplashActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    @Suppress("DEPRECATION")
    private fun setWidgetData(context: Context, remoteViews: RemoteViews, appWidgetId: Int) {
        // A successful fetch that has no one on the clock shows the empty-state text and hides the
        // last-updated time.
        if (data.isEmpty()) {
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetEmptyState, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetList, View.GONE)
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetLastUpdated, View.GONE)
            remoteViews.setTextViewText(R.id.whosWorkingWidgetEmptyState, context.getString(R.string.widget_whos_working_empty_state))
        } else {
            remoteViews.setViewVisibility(R.id.whosWorkingWidgetList, View.VISIBLE)
            val intent = Intent(context, WhosWorkingWidgetRemoteViewsService::class.java)
            val bundle = Bundle()
            bundle.putBoolean("hasMore", hasMore)
            // Copied into an ArrayList because `putParcelableArrayList` takes that type, which
            // also means the list service gets a snapshot and not the live `data` list.
            bundle.putParcelableArrayList("data", ArrayList(data))
            intent.putExtra("bundle", bundle)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            // A random type makes this intent differ under `Intent.filterEquals` from the one used
            // in the previous draw, so the list is bound to a new adapter that reads the new
            // extras instead of reusing one for an equal intent.
            intent.type = Random().nextInt().toString()
            remoteViews.setRemoteAdapter(R.id.whosWorkingWidgetList, intent)
            // The current time is formatted with the pattern from `DateTimeHelper` and English
            // locale, then put into the `updated_at_time` string, so it shows when the list was
            // drawn rather than when the data was fetched.
            val lastUpdated = String.format(
                context.getString(R.string.updated_at_time),
                SimpleDateFormat(
                    DateTimeHelper.getInstance().getTimeFormatStringWithAmPmLabel(),
                    Locale.ENGLISH
                ).format(Date())
            )
            remoteViews.setTextViewText(R.id.whosWorkingWidgetLastUpdated, lastUpdated)
            // Template for row taps: each row's fill-in intent is merged into this, opening
            // SplashActivity with `whosWorkingWidgetTapped` set and its parent stack; the widget
            // id as request code keeps templates separate per widget.
            val piAdapter = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(
                    Intent(context, SplashActivity::class.java).apply {
                        putExtra("whosWorkingWidgetTapped", true)
                    }
                )
                .getPendingIntent(
                    appWidgetId,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            remoteViews.setPendingIntentTemplate(R.id.whosWorkingWidgetList,  piAdapter )
        }
    }
}
