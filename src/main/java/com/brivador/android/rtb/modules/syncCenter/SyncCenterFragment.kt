/*
 * Shows the current blocking sync error and lets the user open the offending record, fix it and
 * retry the sync. onCreateView and onResume call refreshView, which either draws the error
 * message, last sync time and a view/edit button, or, when an edit screen has just returned a
 * result, clears that result and forces a sync behind a loading overlay. A local broadcast
 * receiver, live between onStart and onStop, handles "regular_sync_complete": on success it shows
 * the success layout and goes back after 800 ms; otherwise it hides the overlay and redraws. The
 * success and dismissed flags decide whether a back press is logged as a dismissal.
 */
package com.brivador.android.rtb.modules.syncCenter

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.SyncCenterFragmentBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.BrivaDorActivity
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.attachments.ViewEditAttachedPhotoFragment
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.jobcode.JobcodeLocationCoordinator
import com.brivador.android.rtb.modules.jobcode.JobcodeManagementFragment
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcodeCrud.JobcodeFragment
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.schedule.ScheduleEventDetailsMainFragment
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetFragment
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetFragment
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelperKt

class SyncCenterFragment : BrivaDorFragment(), AnalyticsTracking {
    private lateinit var binding: SyncCenterFragmentBinding
    /**
     * Set to true only by a successful sync broadcast and never reset here, so once a sync
     * succeeds no later back press is tracked as a dismissal.
     */
    private var success = false
    /**
     * Marks that a back press has already been handled since the last onResume, so the dismiss
     * event is tracked at most once per resume.
     */
    private var dismissed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SyncCenterFragmentBinding.inflate(inflater, container, false)
        // Stores the root in the base class's view field; refreshView draws only when that field
        // is non-null, so this must come before the refreshView call below.
        view = binding.root

        repaint()

        refreshView()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop(), so sync results are only handled while the
        // screen is started.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent?
            ) {
                // Only a non-null intent with this action, non-null extras and a true "success"
                // flag counts as success. An intent with missing extras or success=false falls to
                // the else branch.
                if (intent != null && intent.action == "regular_sync_complete" && intent.extras != null && intent.extras!!.getBoolean(
                        "success"
                    )
                ) {
                    success = true
                    binding.syncCenterSuccessLayout.visibility = View.VISIBLE
                    hideLoadingScreen()
                    // The 800 ms delay keeps the success layout on screen briefly before back
                    // navigation closes it.
                    Handler().postDelayed(
                        {
                            layout?.onBackPressed()
                        },
                        800
                    )
                } else if (intent != null) {
                    binding.syncCenterSuccessLayout.visibility = View.GONE
                    hideLoadingScreen()
                    // Redraws from whatever sync error is now current. The result bundle was
                    // already cleared before the retry, so this draws the error screen instead of
                    // starting another sync.
                    refreshView()
                }
            }
        }

        (if (activity == null) null else LocalBroadcastManager.getInstance(activity as Context))?.registerReceiver(
            broadcastReceiver as BroadcastReceiver,
            IntentFilter("regular_sync_complete")
        )
    }

    override fun onResume() {
        super.onResume()

        // Reset on every resume so that a back press after returning to this screen can be tracked
        // again.
        dismissed = false

        // Logs the total error count as a string. The value passed is null when getTotalErrorCount
        // returns null.
        AnalyticsEngine.shared.trackDataEvent(
            "syncing",
            null,
            AnalyticsLabel.SYNCCENTER_BLOCKERS,
            "sync_error_count",
            BrivaDorSyncError.getTotalErrorCount()?.toString(),
            null
        )

        // onActivityResult runs before onResume, so this call sees any bundle just returned by the
        // edit screen and retries the sync.
        refreshView()
    }

    override fun onStop() {
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity as Context)
                .unregisterReceiver(broadcastReceiver as BroadcastReceiver)
        }
        // The receiver is removed before super.onStop().
        super.onStop()
    }

    private var recentResultBundle: Bundle? = null
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Extras are kept whatever the request or result code. A null intent or one without extras
        // sets this back to null.
        recentResultBundle = data?.extras
    }

    override fun onBackPressed(): Boolean {
        // Example: after a failed sync, the first back press logs SYNCCENTER_DISMISS and the
        // second does not, because dismissed is already true.
        if (!dismissed && !success) {
            AnalyticsEngine.shared.trackButtonTap(
                context = this,
                label = AnalyticsLabel.SYNCCENTER_DISMISS,
                buttonDetail = "dismiss_sync_center_button"
            )
        }

        dismissed = true

        return super.onBackPressed()
    }

    override fun repaint() {
        super.repaint()
        // The title is blanked.
        setTitle("")

        if (activity != null) {
            // The cast assumes the host activity is a BrivaDorActivity.
            val brivaDorActivity = activity as BrivaDorActivity
            brivaDorActivity.hideToolbarDividers()
        }
    }

    /**
     * Only syncAndShowSpinner calls this, with showText=true. With the default false, the text
     * under the spinner is hidden.
     */
    private fun showLoadingScreen(
        showText: Boolean = false
    ) {
        binding.syncCenterSyncingLayout.visibility = View.VISIBLE
        if (showText) {
            binding.syncCenterSyncingLayoutText.visibility = View.VISIBLE
        } else {
            binding.syncCenterSyncingLayoutText.visibility = View.GONE
        }
    }

    private fun hideLoadingScreen() {
        binding.syncCenterSyncingLayout.visibility = View.GONE
    }

    private fun viewEditObjectClickHandler() {
        TLog.debug("viewEditObjectClickHandler - user tapped to view/edit the error object")

        // When there is no current error, no screen is launched and only the button tap below is
        // tracked.
        val currentError = BrivaDorSyncError.getCurrentSyncError()

        if (currentError != null) {
            var intent = Intent(layout, TSMModalActivity::class.java)

            // setup the correct intent info for the type of object
            if (currentError.blockingItemTableName == "timesheets") {
                // The id is passed as a string. Edit permission picks between the editable and the
                // read-only timesheet fragment.
                intent.putExtra("timesheetId", currentError.blockingItemId.toString())
                if (PermissionService.canEditTimesheets(UserService.getLoggedInUserId())) {
                    intent.putExtra(
                        "fragmentClassnameKey",
                        TimesheetFragment::class.java.name
                    )
                } else {
                    intent.putExtra(
                        "fragmentClassnameKey",
                        ReadOnlyTimesheetFragment::class.java.name
                    )
                }
            } else if (currentError.blockingItemTableName == "jobcodes") {
                // When the user can manage jobcodes, the intent is replaced by one for
                // JobcodeLocationCoordinator, so this "jobcode_id" extra is not carried over. The
                // new intent gets "jobcodeId" with the id as is, not as a string.
                intent.putExtra("jobcode_id", currentError.blockingItemId.toString())
                if (PermissionService.canManageJobcodes()) {
                    intent = Intent(
                        layout,
                        JobcodeLocationCoordinator::class.java
                    )
                    intent.putExtra("jobcodeId", currentError.blockingItemId)
                    intent.putExtra(
                        "fragmentClassnameKey",
                        JobcodeManagementFragment::class.java.name
                    )
                } else {
                    intent.putExtra(
                        "fragmentClassnameKey",
                        JobcodeFragment::class.java.name
                    )
                }
            } else if (currentError.blockingItemTableName == "schedule_events") {
                intent.putExtra(
                    "fragmentClassnameKey",
                    ScheduleEventDetailsMainFragment::class.java.name
                )
                intent.putExtra(
                    "selectedScheduleEventId",
                    currentError.blockingItemId.toString()
                )
                intent.putExtra("isModal", true)

                // The same permission check decides the button label in refreshView, so the label
                // and the mode opened here agree.
                val canEdit = BrivaDorScheduleEvent.canEditScheduleEvent(
                    currentError.blockingItemId,
                    UserService.getLoggedInUserId()
                )
                if (canEdit) {
                    intent.putExtra("isEditing", true)
                } else {
                    intent.putExtra("isEditing", false)
                }
            } else if (currentError.blockingItemTableName == "files") {
                // Loads the file record for the blocking id so its local id and description can be
                // passed to the photo screen. Attachment editing is gated by the timesheet edit
                // permission.
                val photo =
                    BrivaDorFile(
                        context,
                        currentError.blockingItemId
                    )
                intent.putExtra(
                    "fragmentClassnameKey",
                    ViewEditAttachedPhotoFragment::class.java.name
                )
                intent.putExtra("localFileId", photo.localId)
                intent.putExtra("caption", photo.description)
                intent.putExtra("hideCaption", false)
                if (PermissionService.canEditTimesheets(UserService.getLoggedInUserId())) {
                    intent.putExtra(
                        "userAction",
                        ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_EDIT
                    )
                } else {
                    intent.putExtra(
                        "userAction",
                        ViewEditAttachedPhotoFragment.ATTACHED_PHOTO_VIEW
                    )
                }
            } else {
                // For any other table the method returns here, so neither the modal nor the tap
                // tracking below happens.
                TLog.error(
                    "viewEditObjectClickHandler - error SyncError blockingItemTableName, " +
                            currentError.blockingItemTableName +
                            " is not a fixable item in this click handler."
                )
                return
            }

            // start the activity from the intent set up and selected based on the type of object to view/edit
            startActivityForResult(
                intent,
                101
            )
        }

        // Tracked after the launch, or when there is no current error. It is skipped only by the
        // early return for an unsupported table.
        AnalyticsEngine.shared.trackButtonTap(
            context = this,
            label = AnalyticsLabel.SYNCCENTER_ACTION,
            buttonDetail = "sync_center_action_button"
        )
    }

    private fun refreshView() {
        if (view != null) {
            // The value named user below holds the parsed last sync-down date, which is shown in
            // lastSyncDateLabel.
            val syncError = BrivaDorSyncError.getCurrentSyncError()

            // get the last sync down data to display in the error screen
            val user = DateTimeHelper.getInstance().dateObjectFromISO8601(
                BrivaDorDataHelper(
                    context
                ).lastSyncDown
            )

            // Keys are checked in the listed order and the first present one wins. For example, a
            // bundle with both "timesheet_edited" and "existingImage" yields "uTimesheet". A key
            // mapped to null counts as absent.
            val attemptType = when {
                recentResultBundle?.get("timesheet_edited") != null -> "uTimesheet"
                recentResultBundle?.get("editedJobcode") != null -> "uJobcode"
                recentResultBundle?.get("schedule_event_saved_id") != null -> "uSchedule"
                recentResultBundle?.get("deletedJobcode") != null -> "dJobcode"
                recentResultBundle?.get("existingImage") != null -> "uAttachment"
                else -> null
            }

            // there's a recent fix attempt. Show spinner & retry
            if (attemptType != null) {
                // Timesheet and attachment edits sync with TIMESHEET_MODIFIED, and every other
                // attempt type uses OTHER.
                val source = when (attemptType) {
                    "uTimesheet", "uAttachment" -> SyncSource.TIMESHEET_MODIFIED
                    else                          -> SyncSource.OTHER
                }

                // Cleared before syncing so that the redraw after a failed-sync broadcast shows
                // the error instead of retrying again.
                recentResultBundle = null
                syncAndShowSpinner(attemptType, source)
            } else { // no fix attempt. draw the screen
                // extraMessage is preferred unless it is null or empty. With no current error,
                // message is null and the default text is shown.
                val message: String? = if (syncError?.extraMessage.isNullOrEmpty()) {
                    syncError?.message
                } else {
                    syncError?.extraMessage
                }

                binding.syncErrorMessageTextView.text = context?.getString(
                    R.string.sync_error_message_label,
                    context?.getString(R.string.bullet_point),
                    if (message.isNullOrEmpty()) getString(R.string.sync_error_message_default) else message
                )

                // Formats the last sync-down date parsed above. The two true flags are passed as
                // given.
                binding.lastSyncDateLabel.text = DateTimeHelper.getInstance()
                    .getFormattedDateLabel(user, true, true)
                // The listener is attached on every draw. The handler reads the current error
                // itself, so it does not rely on the syncError read here.
                binding.viewEditObjectButton.setOnClickListener { viewEditObjectClickHandler() }
                // The feature gate picks between chat and phone support for the same button.
                if (isTextUsFeatureEnabled()) {
                    binding.chatWithUsButton.setText(R.string.need_help_chat_with_us)
                    binding.chatWithUsButton.setOnClickListener { chatSupport() }
                } else {
                    binding.chatWithUsButton.setText(R.string.need_help_call_us)
                    binding.chatWithUsButton.setOnClickListener { callSupport() }
                }

                // The button is made visible only for these four tables, the same ones
                // viewEditObjectClickHandler can open. Each label starts as the view text and is
                // replaced by the edit text when the user has permission.
                if (syncError != null && (syncError.blockingItemTableName == "timesheets" || syncError.blockingItemTableName == "jobcodes" || syncError.blockingItemTableName == "schedule_events" || syncError.blockingItemTableName == "files")) {
                    binding.viewEditObjectButton.visibility = View.VISIBLE
                    if (syncError.blockingItemTableName == "timesheets") {
                        binding.viewEditObjectButton.text = getString(R.string.activity_view_timesheet_title)
                        if (PermissionService.canEditTimesheets(UserService.getLoggedInUserId())) {
                            binding.viewEditObjectButton.text = getString(R.string.edit_timesheet)
                        }
                    } else if (syncError.blockingItemTableName == "jobcodes") {
                        // The jobcode label text is formatted into the button text, for both the
                        // view and the edit version.
                        binding.viewEditObjectButton.text = getString(
                            R.string.view_jobcode,
                            JobcodeService.getJobcodeLabel(true)
                        )
                        if (PermissionService.canManageJobcodes()) {
                            binding.viewEditObjectButton.text = getString(
                                R.string.edit_jobcode,
                                JobcodeService.getJobcodeLabel(true)
                            )
                        }
                    } else if (syncError.blockingItemTableName == "schedule_events") {
                        binding.viewEditObjectButton.text = getString(R.string.schedule_view_event)
                        val canEdit = BrivaDorScheduleEvent.canEditScheduleEvent(
                            syncError.blockingItemId,
                            UserService.getLoggedInUserId()
                        )
                        if (canEdit) {
                            binding.viewEditObjectButton.text = getString(R.string.schedule_edit_event)
                        }
                    } else if (syncError.blockingItemTableName == "files") {
                        binding.viewEditObjectButton.text = getString(R.string.view_attachment)
                        if (PermissionService.canEditTimesheets(UserService.getLoggedInUserId())) {
                            binding.viewEditObjectButton.text = getString(R.string.edit_attachment)
                        }
                    } else {
                        // The outer condition already limits the table to the four handled above,
                        // so this branch only logs.
                        TLog.error("invalid blocking table name in createView, should never happen!")
                    }
                }
            }
        }
    }

    private fun syncAndShowSpinner(
        attemptType: String,
        syncSource: SyncSource
    ) {
        // The overlay stays up until the broadcast receiver hides it on the sync-complete
        // broadcast.
        showLoadingScreen(true)
        // The sync result is not returned here. It arrives through the "regular_sync_complete"
        // broadcast handled in onStart.
        BrivaDorSyncJob(context).forceSync(false, syncSource)
        // Records which kind of fix was attempted, using the attempt type chosen in refreshView.
        AnalyticsEngine.shared.trackDataEvent(
            this,
            AnalyticsLabel.SYNCCENTER_FIXATTEMPT,
            "attempt_type",
            attemptType,
            null
        )
    }

    private fun chatSupport() {
        AnalyticsEngine.shared.trackButtonTap(
            context = this,
            label = AnalyticsLabel.SYNCCENTER_CHATSUPPORT,
            buttonDetail = "sync_center_chat_support_button"
        )
        // Chat is launched after the tap is tracked.
        UIHelperKt.launchSupportChat()
    }

    private fun callSupport() {
        // check for call phone permission
        if (alertDialogHelper.shouldAskForPermission(
                view.context,
                Manifest.permission.CALL_PHONE
            )
        ) {
            alertDialogHelper.askForPermission(
                view.context as Activity,
                Manifest.permission.CALL_PHONE,
                603
            )
        } else {
            val mobileNumber =
                resources.getString(R.string.contact_brivador_support_call_us_number)
            val formattedUri = "tel:$mobileNumber"
            // ACTION_DIAL opens the dialer with the support number filled in. It does not place
            // the call itself.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(formattedUri)
            startActivity(intent)
        }
    }

    private fun isTextUsFeatureEnabled(): Boolean {
        // Reads the feature gate from the "internal_beta_options" settings, defaulting to false
        // when no value is stored.
        return SettingService.getBoolean(
            "internal_beta_options",
            "feature_gate_centricient_text_us",
            false
        )
    }

    /**
     * Both analytics values are "sync_center" and are exposed through AnalyticsTracking, which is
     * why this fragment is passed as the context in its trackButtonTap calls.
     */
    override val analyticsScopeArea: String = "sync_center"

    override val analyticsScreenName: String = "sync_center"
}
