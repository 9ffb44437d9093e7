/*
 * Shows a project's time estimates in a list: a summary row with the hours left or over, and one
 * task row per estimate item, each with a clock-in, switch or clock-out button. Rows are built
 * from `data` plus the jobcode id and second totals, which are read again on every bind. Each
 * button's state comes from whether the logged-in user is assigned to the jobcode, whether a
 * custom field item matches the row, and what the active timesheet is tied to. Clock-in is checked
 * against location first, and then the new timesheet gets the task's custom field value. Every
 * clock action ends by calling `clockInOutCompletionBlock`.
 */
package com.brivador.android.rtb.modules.projects

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimateItem
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.tours.TourManager
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import java.util.Date
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * `clockInOutCompletionBlock` runs after a clock-in, a clock-out, or when the invalid-timesheet
 * dialog's action is tapped.
 */
class EstimateListAdapter(val clockInOutCompletionBlock: () -> Unit) :
        RecyclerView.Adapter<EstimateListAdapter.EstimateViewHolder>(), AnalyticsTracking {
    override val analyticsScopeArea: String = "projects"
    override val analyticsScreenName: String = "estime_item_list"

    /**
     * The jobcode that every row's clock-in, assignment check and active-timesheet match use; the
     * default of 0 is passed on unchanged.
     */
    var jobcodeId: Int = 0
    /**
     * Together with `totalSecondsTracked`, only read when the summary row is bound; changing these
     * fields alone does not refresh the list.
     */
    var totalSecondsEstimated: Long = 0
    var totalSecondsTracked: Long = 0

    /**
     * Replacing the list redraws every row, because the row count can change by the extra misc
     * row.
     */
    var data: List<BrivaDorEstimateItem>? = null
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }

    /**
     * Finds the custom field that owns the first item's task, so that the active timesheet's value
     * for that field can be looked up. Gives -1 when `data` is null or empty, or when no field
     * item matches.
     */
    fun getCustomFieldId(): Int {
        return BrivaDorCustomFieldItem.fromId(BrivaDorMobile.getContext(), data?.firstOrNull()?.getLocalTypeId()
                ?: -1)
                ?.customFieldId
                ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EstimateViewHolder {
        return if (viewType == 2) {
            val taskView = LayoutInflater.from(parent.context).inflate(R.layout.item_estimate_tasks, parent, false)
            EstimateViewHolder(taskView)
        } else {
            val totalView = LayoutInflater.from(parent.context).inflate(R.layout.item_estimate_total_hour, parent, false)
            EstimateViewHolder(totalView)
        }
    }

    /**
     * When the first item is a tag cloud or a custom field, one extra row is added for the misc
     * task; otherwise there is one row per item, or zero when `data` is null.
     */
    override fun getItemCount(): Int {
        val customfields = data?.firstOrNull()
        if (customfields?.type == "tag_clouds" || customfields?.xtype == "customfields") {
            return (data?.size ?: 0) + 1
        }
        return data?.size ?: 0
    }

    /**
     * Type 2 is a task row with a button and type 1 is the summary row. The `position == size`
     * test comes first, so the extra last row never reads past the end of `data`.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            data?.size == position -> {
                2
            }
            data?.get(position)?.type == "none" -> {
                1
            }
            else -> {
                if (data?.get(position)?.type == "tag_clouds" || data?.get(position)?.xtype == "customfields") {
                    2
                } else {
                    1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: EstimateViewHolder, position: Int) {
        val context = holder.view.context

        when (getItemViewType(position)) {
            1 -> {
                // Seconds are turned into hours by dividing by 3600. For example, 36000 estimated
                // and 27000 tracked gives 2.50 left, while 39600 tracked gives -1.0, which is
                // shown as 1.00 over.
                val totalRemaining = (totalSecondsEstimated - totalSecondsTracked).toDouble() / 1.toDuration(DurationUnit.HOURS).inWholeSeconds
                val outputString = if (totalSecondsTracked <= totalSecondsEstimated) {
                    context.getString(R.string.projects_detail_time_remaining_time_left, "${String.format("%.2f", totalRemaining)}h")
                } else {
                    context.getString(R.string.projects_detail_time_over, "${String.format("%.2f", abs(totalRemaining))}h")
                }
                holder.view.findViewById<TextView>(R.id.item_estimate_total_hour_count).text = outputString
            }
            2 -> {
                // The first task row is always the misc entry, so later rows are shifted by one
                // and read `data[position - 1]`.
                if (position == 0) {
                    holder.view.findViewById<TextView>(R.id.item_estimate_task_title).text = context.getString(R.string.projects_item_estimate_task_misc_title)
                    holder.view.findViewById<TextView>(R.id.item_estimate_task_remaining_count).text = context.getString(R.string.projects_item_estimate_task_misc_description)
                    setUpClockInButton(holder.view.findViewById<MaterialButton>(R.id.item_estimate_task_button))
                } else {
                    val estimateItem = data?.get(position - 1)
                    holder.view.findViewById<TextView>(R.id.item_estimate_task_title).text = estimateItem?.getName()
                    setUpClockInButton(holder.view.findViewById<MaterialButton>(R.id.item_estimate_task_button), estimateItem)
                    val outputString = if (estimateItem?.isOver() == false) {
                        context.getString(R.string.projects_detail_time_remaining_time_left, "${String.format("%.1f", estimateItem?.getHoursRemaining())}h")
                    } else {
                        context.getString(R.string.projects_detail_time_over, "${String.format("%.1f", estimateItem?.getHoursOver())}h")
                    }
                    holder.view.findViewById<TextView>(R.id.item_estimate_task_remaining_count).text = outputString

                    // Tour 12 is shown the first time a real task row is bound, unless the user
                    // has already seen it.
                    if (!TourManager.hasSeenTour(context, 12)) {
                        TourManager.displayTour(context, 12)
                    }
                }
            }
        }
    }

    /**
     * A null `estimateItem` means the misc row. The button is hidden when the user is not assigned
     * to the jobcode. It is also hidden when a real item has no task id, or when its task is not
     * among the custom field items filtered for this user and group.
     */
    private fun setUpClockInButton(clockInButton: MaterialButton, estimateItem: BrivaDorEstimateItem? = null) {
        if (!JobcodeService.isCurrentUserAssignedToJobcode(BrivaDorJobcode(clockInButton.context, jobcodeId))) {
            clockInButton.visibility = View.GONE
            return
        }

        // misc item doesnt have a type id
        if (estimateItem?.getLocalTypeId() ?: -1 > 0) {
            val customFieldId = BrivaDorCustomFieldItem(clockInButton.context, estimateItem?.getLocalTypeId() ?: -1).customFieldId
            val customFieldItems = BrivaDorCustomFieldItem.getFilteredCustomFieldItems(customFieldId, jobcodeId, UserService.getLoggedInUserId(), UserService.getLoggedInUser()?.groupId ?: 0).filter {
                val typeId = estimateItem?.getLocalTypeId()
                typeId != null && it.localId == typeId
            }

            if (customFieldItems.isEmpty()) {
                clockInButton.visibility = View.GONE
                return
            }
        } else if (estimateItem != null) {
            clockInButton.visibility = View.GONE
            return
        }

        clockInButton.visibility = View.VISIBLE

        // With no active timesheet the button says clock in. With one, it offers clock out only
        // when that timesheet is already on this row's task, and switch otherwise.
        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())

        if (activeTimesheet != null) {
            // The match needs the same jobcode first. Then the timesheet's value for this list's
            // custom field must point to this row's task; when there is no value, only the misc
            // row matches.
            val clockedIntoEstimate = activeTimesheet.jobcodeId == jobcodeId && run {
                val customFieldItemId = activeTimesheet.localCustomFieldsFromBrivaDorIds[BrivaDorCustomField(clockInButton.context, getCustomFieldId()).localId]?.toIntOrNull()
                // a timesheet on this jobcode without a task belongs to the misc item
                if (customFieldItemId != null) {
                    BrivaDorCustomFieldItem(clockInButton.context, customFieldItemId).localId == estimateItem?.typeId && estimateItem != null
                } else {
                    estimateItem == null
                }
            }
            if (!clockedIntoEstimate) {
                clockInButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(clockInButton.context, R.color.green))
                clockInButton.text = clockInButton.context.getString(R.string.string_switch)
                clockInButton.setOnClickListener {
                    AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.PROJECT_DETAIL_TASK_LIST, "action_type", "switch")
                    clockInToEstimate(it.context, estimateItem)
                }
            } else {
                clockInButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(clockInButton.context, R.color.red))
                clockInButton.text = clockInButton.context.getString(R.string.clock_out)
                clockInButton.setOnClickListener {
                    clockOut(it.context)
                }
            }
        } else {
            clockInButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(clockInButton.context, R.color.green))
            clockInButton.text = clockInButton.context.getString(R.string.clock_in)
            clockInButton.setOnClickListener {
                AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.PROJECT_DETAIL_TASK_LIST, "action_type", "clock_in")
                clockInToEstimate(it.context, estimateItem)
            }
        }
    }

    /**
     * Leaves without acting when no activity is available. The blank timesheet only carries the
     * jobcode, so the location rules can be checked before any real clock-in.
     */
    private fun clockInToEstimate(context: Context, estimateItem: BrivaDorEstimateItem?) {
        val activity = BrivaDorMobile.activity ?: return

        val timesheetForValidation = BrivaDorTimesheet(context)
        timesheetForValidation.jobcodeId = jobcodeId
        LocationHelper.validForClockin(activity, possibleTimesheet = timesheetForValidation) {
            if (it) {
                // The id is positive only when a timesheet was created. Only then is the task
                // written to it as a custom field id mapped to a task id.
                val timesheetId = BrivaDorDataHelper(context).clockInWithJobcodeId(jobcodeId, ScreenTrackingName.PROJECT_DETAIL_SCREEN_TASK_ESTIMATE_LIST) { _, _ ->
                    clockInOutCompletionBlock()
                }
                if (timesheetId > 0) {
                    val customField = BrivaDorCustomFieldItem.fromId(context, estimateItem?.getLocalTypeId()
                            ?: -1)?.customFieldId
                    val itemId = estimateItem?.getLocalTypeId()?.toString()
                    // The misc row, or an item whose task has no custom field item, is clocked in
                    // to the jobcode alone, with no custom field value.
                    if (estimateItem != null && customField != null && itemId != null) {
                        val customFieldsMap = hashMapOf<Int, String>(customField to itemId)
                        val timesheet = BrivaDorTimesheet(context, timesheetId)
                        timesheet.setLocalCustomFieldsAsBrivaDorIds(customFieldsMap)
                        timesheet.save()
                    }

                    // The completion block is also given to `clockInWithJobcodeId` above, so it
                    // can run from both places after one clock-in.
                    clockInOutCompletionBlock()
                }
            }
        }
    }

    /**
     * The rows are redrawn only when the clock-out reports success, but the completion block runs
     * either way unless the timesheet is invalid.
     */
    private fun clockOut(context: Context) {
        AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.PROJECT_DETAIL_TASK_LIST, "action_type", "clock_out")
        try {
            if (BrivaDorTimesheet.clockOutUser(UserService.getLoggedInUserId(), Date(), null, ScreenTrackingName.PROJECT_DETAIL_SCREEN_TASK_ESTIMATE_LIST)) {
                this.notifyDataSetChanged()
            }
            clockInOutCompletionBlock()
        } catch (e: TimesheetInvalidException) {
            // On an invalid timesheet nothing is redrawn here; the dialog shows the exception's
            // title and message, and its action button calls the completion block.
            AlertDialogHelper().createAlertDialogWithAction(context, e.title, e.message, context.getString(R.string.crew_fix_now)) { _: DialogInterface, _: Int ->
                clockInOutCompletionBlock()
            }
        }
    }

    /**
     * Both row layouts share this holder, and views are looked up by id at each bind, since the
     * holder keeps no references to them.
     */
    data class EstimateViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
