/*
 * Shows one timesheet as a mostly read-only screen, builds its sections from child fragments and
 * lets some fields still be edited and saved. onCreateView creates the view model from the
 * timesheet id in the arguments and adds the child fragments on first creation. It then wires the
 * notes, required-break and attachment views to the view model. onStart refreshes each child
 * fragment from the current timesheet and registers for event-bus messages, which onStop undoes.
 * The save button saves through the view model, reports which fields were edited to analytics and
 * then closes the screen, while back-press asks before discarding unsaved edits.
 */
package com.brivador.android.rtb.modules.timesheetCrud

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ReadOnlyTimesheetFragmentBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.components.card.TransparencyCardFragment
import com.brivador.android.rtb.components.card.neutral.RequiredBreakDurationCard
import com.brivador.android.rtb.components.card.neutral.TimeOffTimesheetCard
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.attachments.AttachmentsFragment
import com.brivador.android.rtb.modules.breaks.AutoBreakEndedMessageEvent
import com.brivador.android.rtb.modules.customFields.CustomFieldUi
import com.brivador.android.rtb.modules.customFields.CustomFieldsFragment
import com.brivador.android.rtb.modules.files.FileDao
import com.brivador.android.rtb.modules.location.map.createTimesheetMapCardFragment
import com.brivador.android.rtb.modules.notes.NoteService
import com.brivador.android.rtb.modules.notes.NotesFragment
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.signature.SignatureFragment
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TSToast
import com.brivador.android.utils.helpers.UIHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReadOnlyTimesheetFragment : BrivaDorFragment(), AnalyticsTracking {
    override val analyticsScreenName = "timesheet_readOnly_view"
    override val analyticsScopeArea = "timesheets"
    private lateinit var binding: ReadOnlyTimesheetFragmentBinding
    /**
     * Holds -1 only until onCreateView, which replaces it with the parsed argument or null;
     * displayCustomFields does nothing while it is null.
     */
    var timesheetId: Int? = -1
    private lateinit var viewModel: ReadOnlyTimesheetViewModel
    /**
     * Looked up in the child fragment manager on every access and cast without a null check, so it
     * is only usable once addChildFragments has added the card fragment or the manager has
     * restored it.
     */
    private val transparencyCardFragment: TransparencyCardFragment get() = childFragmentManager.findFragmentById(R.id.readOnlyTimesheetFragmentTransparencyCardFragment) as TransparencyCardFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ReadOnlyTimesheetFragmentBinding.inflate(inflater, container, false)

        (arguments?.getString(TIMESHEET_ID)?.toInt()).also { timesheetId = it }

        // timesheetId is null when the arguments have no TIMESHEET_ID entry, and the factory then
        // fails at once.
        viewModel = ViewModelProvider(this, ReadOnlyTimesheetViewModelFactory(timesheetId)).get(ReadOnlyTimesheetViewModel::class.java)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        view = binding.root

        // On recreation the child fragment manager restores the children itself, so adding them
        // again would create duplicates.
        if (savedInstanceState == null) {
            addChildFragments()
        }

        // Runs after addChildFragments, whose executePendingTransactions makes the notes fragment
        // findable here.
        observeNotes()

        setTitle(title)

        // The first matching flag wins, so an approved break timesheet is tracked as approved; a
        // time-off timesheet with none of these flags is tracked as regular.
        when {
            viewModel.isTimesheetApproved -> AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.READONLYTIMESHEET_APPROVEDVIEWED)
            viewModel.isTimesheetSubmitted -> AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.READONLYTIMESHEET_SUBMITTEDVIEWED)
            viewModel.isBreakTimesheet -> AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.READONLYTIMESHEET_BREAKVIEWED)
            else -> AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.READONLYTIMESHEET_REGULARVIEWED)
        }
        observeRequiredBreak()
        // Gives the attachments fragment its timesheet and jobcode ids; if no attachments fragment
        // was added, the null-safe calls skip it.
        displayAttachments()
        setupClickListeners()

        val composeButtonHolder = view.findViewById<View>(R.id.needToMakeEditsComposeButtonHolder)
        ReadOnlyMakeEditsHelpButton.setContent(composeButtonHolder as AppComposeView)

        return view
    }

    override fun onStart() {
        super.onStart()

        // These run on every start, so the children are refreshed from the current timesheet each
        // time the screen becomes visible, not only when they are first created.
        displaySignatureFragment()
        displayCustomFields()
        displayNotesFragment()
        canUserEditAttachments()
        handleTimeOffTimesheetCard()

        // Paired with the unregister in onStop, so auto-break events reach this fragment only
        // while it is started.
        EventBusUtils.registerIfNeeded(this)
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on each resume, and each notes change is copied into the view
        // model.
        observeIfNotesIsEdited()
        viewModel.refreshBreakTimeToDisplay()
    }

    override fun onFragmentResult(bundle: Bundle?) {
        super.onFragmentResult(bundle)
        // Reapplies the timesheet's custom fields after another screen returns a result, so the
        // custom-fields card shows their current values.
        val customFieldFragment = childFragmentManager.findFragmentById(R.id.readyOnlyFragmentCustomFieldFragment) as CustomFieldsFragment?
        customFieldFragment?.customFields = viewModel.currentTimesheet.localCustomFieldsFromBrivaDorIds
    }

    override fun onBackPressed(): Boolean? {
        // Unsaved work is either a timesheet edit, such as an attachment change, or dirty notes;
        // either one shows the discard dialog.
        if (viewModel.isTimesheetEdited.value as Boolean || viewModel.areNotesDirty.value as Boolean) {
            val dialogStyle = UIHelper.getAlertDialogStyle()
            val builder = AlertDialog.Builder(ContextThemeWrapper(activity, dialogStyle))

            builder.setMessage(getString(R.string.discard_changes))
            // Discarding drops the attachment changes that were not saved before the layout is
            // aborted.
            builder.setPositiveButton(getString(R.string.discard)) { _: DialogInterface?, _: Int ->
                (childFragmentManager.findFragmentById(R.id.readOnlyTimesheetAttachmentsFragment) as AttachmentsFragment?)?.cleanUpPendingAttachmentUpdates()
                layout.abort()
            }
            builder.setNegativeButton(getString(R.string.keep_editing)) { dialogInterface: DialogInterface, _: Int -> dialogInterface.cancel() }

            // With cancel disabled, the user must pick discard or keep editing.
            builder.setCancelable(false)

            alertDialogHelper.showDialog(builder, activity, false)

            // Returns false after showing the dialog; the layout only gets abort once the user
            // confirms.
            return false
        }

        (childFragmentManager.findFragmentById(R.id.readOnlyTimesheetAttachmentsFragment) as AttachmentsFragment?)?.cleanUpPendingAttachmentUpdates()
        return true
    }

    override fun onStop() {
        super.onStop()
        // Stops the view model's time-label updates while the screen is not visible.
        viewModel.cancelUpdateTimeLabel()
        EventBusUtils.unregister(this)
    }

    private val title: String
        get() {
            // The same precedence as the analytics choice, plus a time-off title; for example, a
            // submitted time-off timesheet gets the submitted title.
            return resources.getString(when {
                viewModel.isTimesheetApproved -> R.string.timesheet_approved
                viewModel.isTimesheetSubmitted -> R.string.timesheet_submitted
                viewModel.isBreakTimesheet -> R.string.my_totals_day_totals_break
                viewModel.isTimeOffTimesheet -> R.string.time_off
                else-> R.string.view_timesheet_title_sentence_case
            })
        }

    private fun addChildFragments() {
        WLog.info("Adding all the child fragments to ReadOnlyTimesheetFragment")
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The two false flags are passed as they stand; the fragment is also marked read-only and
        // tied to the timesheet's jobcode.
        val customFieldsFragment = CustomFieldsFragment.create(
            CustomFieldUi.TrackTimeReadonly,
            false,
            false,
        )
        customFieldsFragment.isReadOnly = true
        customFieldsFragment.jobcodeId = viewModel.currentTimesheet.jobcodeId
        fragmentTransaction.add(R.id.readyOnlyFragmentCustomFieldFragment, customFieldsFragment)

        val notesFragment = NotesFragment(true)
        val notesBundle = Bundle()
        notesBundle.putBoolean("useNewLayout", true)
        notesBundle.putParcelable("timesheet", viewModel.currentTimesheet)
        notesBundle.putInt("jobcodeId", viewModel.currentTimesheet.jobcodeId)
        notesBundle.putBoolean(NotesFragment.bundleKey_readOnlyMode, true)
        // Notes stay editable only for a timesheet that is not time off, not submitted and not
        // approved, and only when the past-notes setting allows it; displayNotesFragment applies
        // the same rule.
        if (!viewModel.isTimeOffTimesheet &&
            !viewModel.isTimesheetSubmitted &&
            !viewModel.isTimesheetApproved &&
            NoteService.canEditPastNotesSetting()) {
            notesBundle.putBoolean("canUserEditNotesForReadOnlyMode", true)
        }
        notesFragment.arguments = notesBundle

        fragmentTransaction.add(R.id.readOnlyFragmentNotesFragment, notesFragment)

        // Add the signature fragment
        if (FileService.isSignaturesForTimesheetsEnabled() && !viewModel.isBreakTimesheet) {
            val signatureFragment = SignatureFragment()
            val signatureBundle = Bundle()
            signatureBundle.putBoolean("useNewLayout", true)
            signatureBundle.putInt("timesheetId", viewModel.currentTimesheet.localId)
            signatureFragment.arguments = signatureBundle
            fragmentTransaction.add(R.id.readOnlyTimesheetFragmentSignatureFragment, signatureFragment)
        }

        // Add the attachment fragment
        if (FileService.isFileAttachmentsInstalled || FileDao.timesheetHasImageAttachments(
                viewModel.currentTimesheet.localId
            ) == true) {
            if (!viewModel.isBreakTimesheet) {
                val attachmentFragment = AttachmentsFragment()
                val attachmentsBundle = Bundle()
                attachmentsBundle.putBoolean("useNewLayout", true)
                attachmentsBundle.putBoolean("readOnlyMode", true)
                attachmentFragment.arguments = attachmentsBundle
                fragmentTransaction.add(R.id.readOnlyTimesheetAttachmentsFragment, attachmentFragment)
            }
        }
        // Add the location fragment
        if (viewModel.shouldShowLocationFragment) {
            fragmentTransaction.add(R.id.readOnlyTimesheetLocationFragment,
                createTimesheetMapCardFragment(viewModel.currentTimesheet, true, "read_only_timesheet"))
        }

        // Always added, so the transparencyCardFragment getter can find it for the required-break
        // and time-off cards.
        fragmentTransaction.add(R.id.readOnlyTimesheetFragmentTransparencyCardFragment, TransparencyCardFragment())
        fragmentTransaction.commit()
        // Runs the transaction at once rather than later, so the findFragmentById calls later in
        // onCreateView see the new children.
        childFragmentManager.executePendingTransactions()
    }

    private fun displaySignatureFragment() {
        val signatureFragment = childFragmentManager.findFragmentById(R.id.readOnlyTimesheetFragmentSignatureFragment) as SignatureFragment?
        signatureFragment?.setLocalTimesheetId(viewModel.currentTimesheet.localId)
        signatureFragment?.setVisibility(true)
        // The signature is shown but disabled, so it can only be viewed here.
        signatureFragment?.setIsEnabled(false)
    }

    private fun displayCustomFields() {
        val customFieldsFragment = childFragmentManager.findFragmentById(R.id.readyOnlyFragmentCustomFieldFragment) as CustomFieldsFragment?
        if (timesheetId == null) return
        customFieldsFragment?.apply {
            val currentTimesheet = viewModel.currentTimesheet
            // A jobcode id of 0 or below is not passed to the fragment, which keeps whatever
            // jobcode it already has.
            if (currentTimesheet.jobcodeId > 0) {
                this.setJobcode(currentTimesheet.jobcodeId)
            }
            this.customFields = currentTimesheet.localCustomFieldsFromBrivaDorIds
            this.refreshCustomFields()
        }
    }

    private fun refreshNoteIcon() {
        // The notes icon shows only when the timesheet has note text; observeNotes calls this
        // again on each change.
        binding.readOnlyFragmentNotesImage.visibility = if (viewModel.currentTimesheet.notes.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun displayNotesFragment() {
        val notesFragment =
            childFragmentManager.findFragmentById(R.id.readOnlyFragmentNotesFragment) as NotesFragment?
        notesFragment?.apply {
            val canEditPastNotesSetting = NoteService.canEditPastNotesSetting()

            // The notes section also shows with empty notes when past notes may be edited, leaving
            // room to add one.
            val hasNotes = viewModel.currentTimesheet.notes.isNotEmpty() || canEditPastNotesSetting

            // For example, a submitted timesheet with the setting on gets a visible notes section
            // with isEditable false.
            val isEditable = !viewModel.isTimesheetApproved &&
                    !viewModel.isTimesheetSubmitted &&
                    !viewModel.isTimeOffTimesheet &&
                    canEditPastNotesSetting

            notes = viewModel.currentTimesheet.notes
            setIsSelectable(isEditable)
            setIsVisible(hasNotes)
        }
        refreshNoteIcon()
    }

    private fun displayAttachments() {
        val attachmentsfragment = childFragmentManager.findFragmentById(R.id.readOnlyTimesheetAttachmentsFragment) as AttachmentsFragment?
        attachmentsfragment?.setLocalTimesheetId(viewModel.currentTimesheet.localId)
        attachmentsfragment?.setLocalJobcodeId(viewModel.currentTimesheet.jobcodeId)
    }

    private fun canUserEditAttachments() {
        val attachmentsFragment = childFragmentManager.findFragmentById(R.id.readOnlyTimesheetAttachmentsFragment) as AttachmentsFragment?

        when {
            // The past-notes setting also controls attachments, and approved or submitted
            // timesheets are always read-only; time-off is not checked here.
            viewModel.isTimesheetApproved || viewModel.isTimesheetSubmitted || !NoteService.canEditPastNotesSetting() -> {
                attachmentsFragment?.setReadOnly(true)
                attachmentsFragment?.updateEmptyState( false)
            }
            else -> {
                attachmentsFragment?.setReadOnly(false)
                // Each attachment change marks the timesheet edited, which turns on the discard
                // dialog, and records the field name for the save analytics.
                attachmentsFragment?.setUpdateNotifier(object : UpdateNotifier {
                    override fun notifyChanged(field: String) {
                        viewModel.isTimesheetEdited.postValue(true)
                        viewModel.editedFields.add(field)
                    }
                })
                // The empty state is updated only when attachments exist, so an editable section
                // with none keeps its current state.
                if ((attachmentsFragment?.attachmentsCount ?: 0) > 0) {
                    attachmentsFragment?.updateEmptyState(false)
                }
            }
        }
    }

    private fun observeIfNotesIsEdited() {
        val notesFragment = childFragmentManager.findFragmentById(R.id.readOnlyFragmentNotesFragment) as? NotesFragment
        if (notesFragment != null) {
            notesFragment.setTimesheetNotesListener {
                // A null note from the fragment is stored as an empty string.
                viewModel.setNewNotes(notesFragment.notes ?: "")
            }
        }
    }

    private fun observeNotes() {
        val notesFragment = childFragmentManager.findFragmentById(R.id.readOnlyFragmentNotesFragment) as NotesFragment?
        notesFragment?.setLocalJobcodeId(viewModel.currentTimesheet.jobcodeId)
        notesFragment?.setLocalTimesheetId(viewModel.currentTimesheet.localId)

        // Observed with the view's lifecycle, so updates stop when the view is destroyed.
        viewModel.timesheetNotes.observe(viewLifecycleOwner) { notes ->
            WLog.info("Notes changed to $notes, updating notes fragment")

            refreshNoteIcon()

            // Notes are pushed back into the fragment only when they differ, so text that came
            // from the fragment itself is not reset or redrawn.
            if (notesFragment?.notes != notes) {
                notesFragment?.setNotes(notes)
                notesFragment?.refreshDisplay()
            }
        }
    }

    private fun observeRequiredBreak() {
        // Cards are removed by class, so hiding takes out the required-break card whatever jobcode
        // it was built with.
        viewModel.showRequiredBreakCard.observe(viewLifecycleOwner) { currentlyShowRequiredBreakCard ->
            if (currentlyShowRequiredBreakCard) {
                transparencyCardFragment.addCard(RequiredBreakDurationCard(viewModel.currentTimesheet.jobcodeId))
            } else {
                transparencyCardFragment.removeCard(RequiredBreakDurationCard::class)
            }
        }
    }

    private fun setupClickListeners() {
        binding.activityEditReadOnlyTimesheetSaveButton.setOnClickListener {
            saveTimesheetAndDismissModal()
        }
    }

    /**
     * Adds or removes the time-off card on each start, depending on the timesheet type.
     */
    private fun handleTimeOffTimesheetCard() {
        if (viewModel.isTimeOffTimesheet) {
            transparencyCardFragment.addCard(TimeOffTimesheetCard())
        } else {
            transparencyCardFragment.removeCard(TimeOffTimesheetCard::class)
        }
    }

    private fun saveTimesheetAndDismissModal() {
        WLog.info("Saving timesheet")

        // An edited break timesheet is ended and its fragment finished, but there is no return, so
        // the save below still runs.
        if (viewModel.isBreakTimesheet) {
            if (viewModel.isTimesheetEdited.value as Boolean) {
                viewModel.endBreak()
                layout.finishFragment()
            }
        }
        try {
            // A false return means the save did not happen and shows a toast.
            // TimesheetInvalidException is caught first so it gets a dialog. Any other
            // BrivaDorTimesheetException shows a toast and keeps the screen open.
            if (!viewModel.saveTimesheet()) {
                TSToast.makeText(BrivaDorMobile.getContext(),
                    resources.getString(R.string.activity_edit_regular_timesheet_unable_to_save_timesheets_label),
                    Toast.LENGTH_LONG).show()
            }
        } catch (e: TimesheetInvalidException) {
            WLog.error("Problem saving timesheet: ${e.message}", e)
            alertDialogHelper.createAlertDialog(e.title, e.message, activity)
        } catch (e: BrivaDorTimesheetException) {
            WLog.error("Problem saving timesheet: ${e.message}", e)
            TSToast.makeText(BrivaDorMobile.getContext(),
                resources.getString(R.string.activity_edit_regular_timesheet_unable_to_save_timesheets_label),
                Toast.LENGTH_LONG).show()
            return
        }

        // Runs unless another save error kept the screen open, and reports timesheet_edited as true.
        val intent = Intent()
        // Tells the calling activity that the timesheet was edited.
        intent.putExtra("timesheet_edited", true)
        activity?.run {
            setResult(Activity.RESULT_OK, intent)
            layout.finishFragment()
        }

        // For example, an active timesheet owned by the logged-in user whose attachments were
        // edited gives active_timesheet true, for_current_user true, plus a true entry for each
        // recorded field name; a name recorded twice ends up as one key.
        val trackingMap = mutableMapOf("active_timesheet" to viewModel.currentTimesheet.active.toString(),
            "for_current_user" to (viewModel.currentTimesheet.userId == UserService.getLoggedInUserId()).toString())

        for (fieldName in viewModel.editedFields) {
            trackingMap[fieldName] = "true"
        }

        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.EDITTIMESHEET_SAVE, "save_timesheet_button", trackingMap)

        (childFragmentManager.findFragmentById(R.id.readOnlyTimesheetAttachmentsFragment) as AttachmentsFragment?)?.savePendingAttachmentUpdates()
    }

    /**
     * Delivered on the main thread in posting order; when an automatic break ends, the screen
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAutoBreakEndedMessageEvent(event: AutoBreakEndedMessageEvent) {
        layout.finishFragment()
    }

    companion object {
        /**
         * The key of the argument that holds the timesheet id as a string, parsed to an Int in
         * onCreateView.
         */
        private const val TIMESHEET_ID = "timesheetId"
    }
}
