/*
 * Builds a bottom action sheet of time-tracking options, choosing its entries from the current
 * user's permissions and clock state. When the view is created, the sheet gets the activity-scoped
 * TrackTimeViewModel, builds the item list from it, reloads the sheet and ends the options
 * workflow. Each entry is a KebabActionSheetItem that fills a shared row layout with an icon and a
 * title, and forwards taps to an action on the view model's timesheetActions.
 */
package com.brivador.android.rtb.modules.trackTime.kebabOptions

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel
import com.brivador.android.rtb.modules.users.TimeApprovalService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.OptionsBottomSheetWorkflow
import com.brivador.android.utils.extensions.updateMarginsRelativeDp

class TrackTimeKebabOptionsActionSheet : ActionSheet() {
    /**
     * Lazy, so requireActivity runs only on first use after the fragment is attached; scoping to
     * the activity means this sheet gets the same view model instance as other users of that
     * activity.
     */
    private val trackTimeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TrackTimeViewModel::class.java)
    }
    override val useSecondaryButton: Boolean = true
    override val cancelButtonText: Int = com.intuit.time.R.string.close
    /**
     * The tag is the class's fully qualified name, so every instance of this sheet uses the same
     * tag.
     */
    override val fragmentManagerTag: String = this::class.java.name

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Items must be assigned before reload so the sheet renders the newly built list.
        items = buildTrackTimeKebabOptions(trackTimeViewModel)
        reload()
        OptionsBottomSheetWorkflow.end()
    }

    /**
     * The order of the checks sets the order of the rows: add, approve, submit, then break. If no
     * check passes, the result is an empty list.
     */
    fun buildTrackTimeKebabOptions(trackTimeViewModel: TrackTimeViewModel): List<ActionSheetItem> {
        val options = mutableListOf<ActionSheetItem>()

        if (PermissionService.canAddTimeSheets()) {
            options.add(AddTimesheetActionSheetItem(trackTimeViewModel))
        }

        if (PermissionService.canApproveTimesheets()) {
            options.add(ApproveTimesheetActionSheetItem(trackTimeViewModel))
        }

        if (TimeApprovalService.canSubmitTimesheets()) {
            options.add(SubmitTimeActionSheetItem(trackTimeViewModel))
        }

        // Breaks are only offered when not already on one and break jobcodes exist
        if (trackTimeViewModel.clockState.value != TrackTimeViewModel.UserClockState.ON_BREAK && PermissionService.canUserTakeBreaks() &&
            JobcodeService.getBreakJobcodes(UserService.getLoggedInUserId(), true).isNotEmpty()) {
            options.add(TakeBreakActionSheetItem(trackTimeViewModel))
        }

        return options
    }

    /**
     * Subclasses supply the icon, the text and the handler; the overridden onClick method invokes
     * the constructor's onClick property of the same name.
     */
    open inner class KebabActionSheetItem(val resId: Int, val textId: Int, val onClick: () -> Unit): ActionSheetItem() {
        override val viewId: Int = R.layout.item_generic_action_sheet_basic
        override fun populateView(view: View) {
            // The string is resolved once and used for both the title and the row's content
            // description, so accessibility services read the same label.
            val text = resources.getString(textId)
            view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon).setImageResource(resId)
            view.findViewById<TextView>(R.id.generic_action_sheet_action_title).apply {
                this.text = text
            }
            view.apply {
                contentDescription = text
                updateMarginsRelativeDp(0, null, 0, 0)
            }
        }
        override fun onClick() {
            onClick.invoke()
        }
    }

    /**
     * The bound reference captures the timesheetActions object that exists when the item is built.
     */
    inner class ApproveTimesheetActionSheetItem(trackTimeViewModel: TrackTimeViewModel): KebabActionSheetItem(R.drawable.ic_thumbs_up, R.string.approve_time,
        trackTimeViewModel.timesheetActions::approveTime)

    inner class SubmitTimeActionSheetItem(trackTimeViewModel: TrackTimeViewModel): KebabActionSheetItem(R.drawable.ic_submit_time, R.string.submit_time,
        trackTimeViewModel.timesheetActions::submitTime)

    inner class TakeBreakActionSheetItem(trackTimeViewModel: TrackTimeViewModel): KebabActionSheetItem(R.drawable.ic_take_break, R.string.take_a_break,
        trackTimeViewModel.timesheetActions::takeBreak)

    /**
     * A lambda is needed because createTimesheet takes an argument; it also reads timesheetActions
     * at tap time, not at construction.
     */
    inner class AddTimesheetActionSheetItem(trackTimeViewModel: TrackTimeViewModel): KebabActionSheetItem(R.drawable.ic_add_timesheet, R.string.add_timesheet,
        { trackTimeViewModel.timesheetActions.createTimesheet(false) })

}
