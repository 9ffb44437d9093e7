package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.iip.common.LiveEvent

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A model object representing the current status of the code entry process.
 */
class CodeEntryModel : ViewModel() {
    companion object {
        /**
         * Amount of time before the "Trouble recieving code?"-help link begins to display.
         */
        private val TIME_UNTIL_HELP_LINK_IS_DISPLAYED = 10.toDuration(DurationUnit.SECONDS)
    }

    // Live data object that creates events when a new code is entered.
    val onCodeEntered = LiveEvent<String>()

    // Live data object that creates events when a user skips an optional challenge.
    val onSkip = LiveEvent<String>()

    // Live data object that creates events when a user presses edit their phone.
    val onEdit = LiveEvent<Unit>()

    // Live data object that creates events when a user presses the trouble receiving code help link
    val onHelp = LiveEvent<Unit>()

    // Live data object that creates events when a user presses the trouble receiving code in-app link
    val onAppLink = LiveEvent<Unit>()

    // A code to be filled into the code entry field automatically.
    val codeAutoFillLiveData = MutableLiveData<String>()

    // Code entry field status (blank, typing, verifying, etc)
    val codeEntryStatus = MutableLiveData<CodeEntryStatus>()

    // Keeps track of when the "help link" in the view can be made visible and enabled.
    val isHelpLinkEnabled = MutableLiveData<Boolean>()

    // Keeps track of when the "skip link" in the view can be made visible and enabled.
    val isSkipLinkEnabled = MutableLiveData<Boolean>()

    // A boolean value indicating whether the help link timer has been started already.
    var wasHelpLinkTimerStarted = false

    // The countdown timer that keeps track of how long it takes until the help link will be displayed.
    private var helpLinkTimerJob :Job ?= null

    /**
     * Starts the help link timer for the lifetime of the view model.
     */
    fun startHelpLinkTimer(delayTime: Long?) {
        // Cancelling first means a restart resets the countdown instead of leaving two timers
        // running.
        helpLinkTimerJob?.cancel()
        helpLinkTimerJob = viewModelScope.launch {
            // Waits for the given delay in milliseconds, or the default duration, before enabling the help link.
            if (delayTime != null) delay(delayTime) else delay(TIME_UNTIL_HELP_LINK_IS_DISPLAYED)
            // The job belongs to viewModelScope, so it is cancelled when the model is cleared and
            // never posts afterwards.
            isHelpLinkEnabled.postValue(true)
        }
    }

    /**
     * Cancels the help link timer.
     */
    fun cancelHelpLinkTimer() {
        // Cancelling before the delay ends leaves isHelpLinkEnabled unchanged; it is not reset to
        // false, and wasHelpLinkTimerStarted is not touched.
        helpLinkTimerJob?.cancel()
    }

    /**
     * Shows the skip button.
     */
    fun showSkipButton() {
        isSkipLinkEnabled.postValue(true)
    }
}
