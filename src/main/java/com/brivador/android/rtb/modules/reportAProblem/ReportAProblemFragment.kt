/*
 * Shows a form where the logged-in user reports a problem with a reply email, a description and up
 * to five photos, then sends it through ReportAProblemService. onCreateView inflates the binding,
 * fills in the email and sets up the photo picker, and onStart wires the buttons. The send button
 * and the toolbar text item both run submitFeedback, which checks the input and then calls
 * alertUserSendingFeedback. That swaps to the sending layout and launches sendFeedback on the main
 * dispatcher. sendFeedback ends by showing either the success layout or the form again with an
 * error dialog, recording analytics and re-enabling the toolbar item.
 */
package com.brivador.android.rtb.modules.reportAProblem

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentReportAProblemBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.network.ReportAProblemService
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceConfig
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView
import com.brivador.android.rtb.modules.photoExperience.photoViewer.PhotoViewerAuthorInfo
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.callPhoneNumber
import com.brivador.android.utils.getUnformattedCallNoBasedOnLocale
import com.brivador.android.utils.toISO861Format
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboard
import com.brivador.android.utils.helpers.UIHelperKt.launchSupportChat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportAProblemFragment : BrivaDorFragment(), AnalyticsTracking, PhotoExperienceRecyclerView.Listener {
    /**
     * Assigned in onCreateView. Every lazy view property below reads it on first access, so
     * touching any of them before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentReportAProblemBinding
    private val fromGroup by lazy {
        binding.fromGroup
    }
    private val fromInput by lazy {
        binding.fromInput
    }
    private val descriptionInput by lazy {
        binding.descriptionInput
    }
    private val reportAProblemContainer by lazy {
        binding.reportAProblemContainer
    }
    private val sendingLayout by lazy {
        binding.sendingLayout
    }
    private val successLayout by lazy {
        binding.successLayout
    }
    private val sendButton by lazy {
        binding.sendButton
    }
    private val callSupportButton by lazy {
        binding.reportAProblemCallSupport
    }
    private val textSupportButton by lazy {
        binding.reportAProblemTextSupport
    }
    private val photosView by lazy {
        binding.photosView
    }
    /**
     * Read again on every access, so sendFeedback sends whatever images the photo view holds at
     * the moment of sending.
     */
    private val photos
        get() = photosView.getImages()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReportAProblemBinding.inflate(inflater, container, false)
        // Runs right after inflate because it reads fromInput and descriptionInput through the new
        // binding.
        setUserEmailAndFocus()
        setTitle(R.string.fragment_report_a_problem_title)

        activity?.let { activity ->
            val photoExperienceAuthorInfo: PhotoViewerAuthorInfo?
            val user = UserService.getLoggedInUser()
            // With no logged-in user, the soft input mode is left unchanged and the photo view
            // gets no author info.
            if (user != null) {
                activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                photoExperienceAuthorInfo = PhotoViewerAuthorInfo(localUserId = user.id)
            } else {
                photoExperienceAuthorInfo = null
            }

            // Editing is allowed and the photo count is capped at five; the author info is null
            // when nobody is logged in.
            photosView.setAdapter(
                activity,
                PhotoExperienceConfig(
                    canEdit = true,
                    maxPhotos = 5,
                    authorInfo = photoExperienceAuthorInfo
                ),
                this,
                this,
                analyticType = ANALYTICS_SCREEN_NAME,
                permissionLauncher = null
            )
        }

        WLog.info("User wants to report a problem")

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the click listeners set below replace the ones from the previous
        // start.
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.REPORTAPROBLEM)
        redrawNavigationBar()
        sendButton.setOnClickListener { submitFeedback() }
        callSupportButton.setOnClickListener { callUsClickHandler() }
        textSupportButton.setOnClickListener { chatWithUsClickHandler() }
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        // The toolbar item is disabled before submitting so repeated taps cannot start a second
        // send. Validation failures, success and failure each enable it again.
        if (menuItemId == R.id.toolbar_textIcon) {
            layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, false)
            submitFeedback()
        } else WLog.info("Unknown toolbar item selected")
    }

    override fun onBackPressed(): Boolean {
        WLog.info("onBackPressed")
        // Returns true whatever the superclass did, after broadcasting "force_refresh" locally so
        // listening components can reload.
        super.onBackPressed()

        //notify listeners that something may have changed
        val forceRefreshIntent = Intent()
        forceRefreshIntent.action = "force_refresh"
        LocalBroadcastManager.getInstance(layout).sendBroadcast(forceRefreshIntent)
        return true
    }

    private fun setUserEmailAndFocus() {
        UserService.getLoggedInUser()?.apply {
            fromInput.setText(email)

            // An empty email leaves the email field visible and focused. Otherwise the email group
            // is hidden, but its text is still validated on submit, and the description gets focus
            // and the keyboard. With no user, nothing is filled or focused.
            if (email.isEmpty()) {
                fromInput.requestFocus()
            } else {
                fromGroup.visibility = View.GONE
                descriptionInput.requestFocus()
                UIHelper.showKeyboard(layout)
            }
        }
    }

    private fun submitFeedback() {
        WLog.info("BEGIN: submitFeedbackClickHandler")
        // The button is greyed first; each validation branch that stops the submit turns it blue
        // again and restores focus and the toolbar item.
        toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_STATE_GREY)

        val from = fromInput.text.toString()
        if (from == "" || !Patterns.EMAIL_ADDRESS.matcher(from).matches()) {
            // did not provide reply to email
            alertDialogHelper.createAlertDialog(
                resources.getString(R.string.send_feedback_error),
                resources.getString(R.string.fragment_report_a_problem_failed_email),
                layout
            )

            toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_STATE_BLUE)
            fromInput.isFocusableInTouchMode = true
            fromInput.requestFocus()
            layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, true)
        } else {
            val description = descriptionInput.text.toString()
            // Only an empty description is rejected; text made only of spaces passes.
            if (description.isEmpty()) {
                // did not enter description
                alertDialogHelper.createAlertDialog(
                    resources.getString(R.string.send_feedback_error),
                    resources.getString(R.string.fragment_report_a_problem_invalid_description),
                    layout
                )

                toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_STATE_BLUE)
                descriptionInput.isFocusableInTouchMode = true
                descriptionInput.requestFocus()
                layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, true)
            } else {
                //Form filled out correctly, submit feedback
                //close the keyboard
                hideKeyboard(layout)

                // The form is valid here; the send continues asynchronously, and the button stays
                // grey until sendFeedback finishes.
                alertUserSendingFeedback(from, description)
                WLog.info("END: submitFeedbackClickHandler")
            }
        }
    }

    private fun callUsClickHandler() {
        WLog.debug("BEGIN: callUsClickHandler")
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.CONTACTSUPPORT_CALLUSCLICK, "call_us")
        // The support number depends on the device locale and is dialed unformatted.
        val phoneNumber = getUnformattedCallNoBasedOnLocale()

        callPhoneNumber(phoneNumber)
        WLog.debug("END: callUsClickHandler")
    }

    private fun chatWithUsClickHandler() {
        WLog.info("BUTTON CLICK: Chat with us")
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.Contact_Support_Chat, "chat_with_us")
        launchSupportChat()
    }

    /**
     * Change the blue colored submit feedback text to a grey color while the task is running
     *
     * @param sendFeedbackButtonState desired visual state of the feedback button
     */
    private fun toggleSubmitFeedbackButton(sendFeedbackButtonState: Int) {
        val sendButton = layout.findViewById<Button>(R.id.toolbar_textIcon)
        when (sendFeedbackButtonState) {
            SEND_FEEDBACK_BUTTON_STATE_GREY -> {
                activity?.resources?.getColor(com.intuit.time.R.color.darkGray)?.let { sendButton.setTextColor(it) }
                sendButton.isClickable = false
            }
            SEND_FEEDBACK_BUTTON_STATE_BLUE -> {
                activity?.resources?.getColor(R.color.blue)?.let { sendButton.setTextColor(it) }
                sendButton.isClickable = true
            }
        }
    }

    private fun alertUserSendingFeedback(from: String, description: String) {
        // Hides the form and shows only the sending layout while the request runs.
        reportAProblemContainer.visibility = View.GONE
        sendingLayout.visibility = View.VISIBLE
        successLayout.visibility = View.GONE

        // lifecycleScope cancels the coroutine when the fragment's lifecycle is destroyed.
        // Dispatchers.Main keeps the view changes in sendFeedback on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            sendFeedback(from, description)
        }
    }

    private fun alertUserFeedbackSubmitted() {
        reportAProblemContainer.visibility = View.GONE
        sendingLayout.visibility = View.GONE
        successLayout.visibility = View.VISIBLE
        // The success screen restores the toolbar item that onMenuItemSelected disabled.
        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, true)

        AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.REPORTPROBLEM_SUCCESS, null, null, null)
    }

    private fun alertUserFeedbackFailure() {
        sendingLayout.visibility = View.GONE
        // The form comes back with its typed text and photos so the user can retry; the success
        // layout is already hidden from alertUserSendingFeedback.
        reportAProblemContainer.visibility = View.VISIBLE
        layout.setActionMenuItemEnabled(R.id.toolbar_textIcon, true)

        AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.REPORTPROBLEM_FAIL, null, null, null)

        // Skips the dialog if one is already up, so a single failure never stacks two dialogs.
        if (!alertDialogHelper.isDialogShowing()) {
            alertDialogHelper.createAlertDialog(
                resources.getString(R.string.send_feedback_error),
                resources.getString(R.string.no_internet_error_message),
                layout
            )
        }
    }

    private suspend fun sendFeedback(fromEmail: String, message: String) {
        WLog.info("doInBackground started for ReportAProblemAsyncTask.")

        // If the service throws, the failure path runs and the function returns, so the block
        // below only runs once a response exists.
        val response = try {
            ReportAProblemService.send(fromEmail, message, photos)
        } catch (exception: Exception) {
            WLog.error("Error sending report a problem", exception)
            toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_STATE_BLUE)
            alertUserFeedbackFailure()
            return
        }

        try {
            WLog.info("Response received for reportAProblem: $response")
            toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_STATE_GRAY)
            sendingLayout.visibility = View.GONE

            // A failure to save the timestamp is only logged; the user still sees the success
            // screen.
            try {
                // Stores the current time, formatted by toISO861Format, as the time of the most
                // recent report.
                PreferenceService.set(
                    "TSMDBPrefKeyDatabaseLastReportAProblem",
                    Date().toISO861Format()
                )
            } catch (e: Exception) {
                WLog.error("Couldn't save preference to DB! Error:\n${Log.getStackTraceString(e)}")
            }

            alertUserFeedbackSubmitted()
        } catch (exception: Exception) {
            WLog.error("Error sending report a problem", exception)
            toggleSubmitFeedbackButton(SEND_FEEDBACK_BUTTON_STATE_BLUE)
            alertUserFeedbackFailure()
        }
    }

    /**
     * Both values come from the companion constants. ANALYTICS_SCREEN_NAME is also passed to the
     * photo view in onCreateView.
     */
    override val analyticsScopeArea = ANALYTICS_SCOPE_AREA
    override val analyticsScreenName = ANALYTICS_SCREEN_NAME

    companion object {
        /**
         * Codes that toggleSubmitFeedbackButton compares with when; only their difference from
         * each other matters, not their values.
         */
        private const val SEND_FEEDBACK_BUTTON_STATE_GREY = 500
        private const val SEND_FEEDBACK_BUTTON_STATE_BLUE = 501
        private const val SEND_FEEDBACK_BUTTON_STATE_GRAY = 502
        private const val ANALYTICS_SCOPE_AREA = "support"
        private const val ANALYTICS_SCREEN_NAME = "report_a_problem"
    }
}
