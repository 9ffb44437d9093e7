package com.brivador.android.rtb.widget.scheduleWidget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.schedule.ScheduleEventDao
import com.brivador.android.rtb.modules.schedule.formattedTimeRange
import com.brivador.android.utils.extensions.toBitmap
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.isSameDay
import java.util.ArrayList
import java.util.Date

/**
 * Supplies the rows of the schedule list bound by setRemoteAdapter. Rows are either date headers
 * or events, matching the two view types reported below.
 */
class ScheduleWidgetRemoteViewsFactory(private val mContext: Context) : RemoteViewsService.RemoteViewsFactory {

    // List of events for the widget scrolling list represented by a simple object [ScheduleWidgetItem]
    // This is the primary object collection that drove the display of the widget(s)
    private val items: ArrayList<ScheduleWidgetItem> = ArrayList()

    // This is the method the is called when the widget is to be initialized for the first time
    override fun onCreate() {

    }

    // Called when the factory is torn down
    override fun onDestroy() {
        items.clear()
    }

    // Should represent the number of items; used to determine how many items to display
    override fun getCount(): Int = items.size

    // Setup the RemoteViews item for the position (index) provided, this will be called for when
    // the item is to be displayed
    override fun getViewAt(position: Int): RemoteViews {
        // Positions index into items as rebuilt by onDataSetChanged, and getCount keeps them in
        // range.
        val item = items[position]

        // If the event is actually an event, render that version otherwise show it as a header
        item.scheduleEvent?.let { event ->
            // Construct the RemoteViews object
            val row = RemoteViews(mContext.packageName, R.layout.schedule_widget_list_item)

            // Set title; either "title" or jobcode name if "title" is blank
            if (!event.title.isNullOrBlank()) {
                row.setTextViewText(R.id.scheduleWidgetItemTitle, event.title)
            } else {
                // Show the jobcode name if user has jobcode on schedule
                if (event.jobcodeId > 0) {
                    // Only reached for a positive jobcode id. If loading the jobcode fails here,
                    // no title text is set for this row.
                    tryOptional {
                        val jobcode = BrivaDorJobcode(mContext, event.jobcodeId)
                        row.setTextViewText(R.id.scheduleWidgetItemTitle, jobcode.name)
                    }
                } else {
                    // If there is no jobcode assigned to the event, display default "No Event Title" text
                    row.setTextViewText(R.id.scheduleWidgetItemTitle, mContext.getString(R.string.activity_schedule_no_title))
                }
            }

            // Set the subtext retrieved from respective helpers for displaying start dates and times
            row.setTextViewText(R.id.scheduleWidgetItemSubtext, event.formattedTimeRange)

            // Assign item's color dot
            AppCompatResources.getDrawable(mContext, R.drawable.circle_gray)?.let {
                val drawable = DrawableCompat.wrap(it)
                // Color.parseColor throws IllegalArgumentException unless event.color is a
                // recognised form such as #RRGGBB, #AARRGGBB or a named colour.
                DrawableCompat.setTint(drawable, Color.parseColor(event.color))
                row.setImageViewBitmap(R.id.scheduleWidgetItemDot, drawable.toBitmap())
            }

            // Attach the fill-in intent for clicks on the row
            val fillInIntent = Intent().apply {
                // On click this extra is merged into the template pending intent set on the list,
                // so the launched activity receives the tapped event's local id.
                putExtra("schedule_event_id", event.localId)
            }
            row.setOnClickFillInIntent(R.id.scheduleWidgetFrame, fillInIntent)

            return row

        } ?: run { // Item is a header
            // Construct the RemoteViews object
            val row = RemoteViews(mContext.packageName, R.layout.schedule_widget_list_header)

            // Set the row header text
            row.setTextViewText(R.id.scheduleWidgetItemHeader, item.header)

            return row
        }
    }

    // This allows for the use of a custom loading view which appears between the time that
    // getViewAt(int) is called and returns. If null is returned, a default loading view
    // will be used.
    // returns RemoteViews
    override fun getLoadingView(): RemoteViews? = null

    // Number of distinct row layouts: event item and date header
    override fun getViewTypeCount(): Int = 2

    // Return the row id associated with the position (the one provided to getViewAt(int))
    override fun getItemId(position: Int): Long = position.toLong()

    // Whether or not the schedule widget will have stable IDs. If it returns true, that
    // implies the same ID always refers to the same object in the schedule widget dataset.
    // This offers to the framework some optimizations.
    override fun hasStableIds(): Boolean  = false

    // Rebuilds the item list from the most recent schedule data
    // Before [onDataSetChanged()] is processed, the existing data set is used to render the existing [RemoteViews]
    override fun onDataSetChanged() {
        // Clear out current display of widget items
        items.clear()

        // Date of the last header added
        var dateForUI: Date? = null

        // Wire up the items for display in the scrollable widget, using dates to show header dates which group events underneath
        val events = ScheduleEventDao.getScheduleEventsForXDays(6)
        // Events are assumed ordered by start. A header is added only when the day differs from
        // the last header, so out-of-order days would repeat headers. Example: Mon 9:00, Mon
        // 13:00, Tue 8:00 give five items: Mon header, two events, Tue header, one event.
        events.forEach { event ->
            // Display date everytime a new date is encountered
            val eventDate = event.start
            if (!dateForUI.isSameDay(eventDate)) {
                dateForUI = eventDate
                // Header items carry no scheduleEvent, and getViewAt relies on that to render them
                // as headers.
                items.add(ScheduleWidgetItem(header = DateTimeHelper.getInstance().getFormattedShortDateLabel(dateForUI)))
            }

            // Show event under the respective section of the date where it belongs
            items.add(ScheduleWidgetItem(header = "", scheduleEvent = event))
        }
    }
}
