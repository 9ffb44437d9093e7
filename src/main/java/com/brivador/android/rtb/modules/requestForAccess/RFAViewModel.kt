/*
 * Backs the request-for-access screens with LiveData for the code, the legal name, error flags and
 * a shared loading flag that each operation raises and then clears. Names are checked locally,
 * then sent through RequestForAccessService on the IO dispatcher to reach the code-entry step. A
 * code, typed or parsed from a Branch uri, is submitted with the current names, and auto-approval
 * advances to the awaiting-grant step and saves the target realm id.
 */
package com.brivador.android.rtb.modules.requestForAccess

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.prefs.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RFAViewModel(application: Application) : AndroidViewModel(application), AnalyticsTracking {
    val code = KtLiveData("")
    val firstName = KtLiveData("")
    val lastName = KtLiveData("")
    val firstNameError = KtLiveData(false)
    val lastNameError = KtLiveData(false)
    val submissionError = KtLiveData(false)
    val loading = KtLiveData(false)
    val stateChanged = KtLiveData(false)
    var failCount = 0
    override val analyticsScreenName = "RFAViewModel"
    override val analyticsScopeArea = "RFAViewModel"

    val context: Context get() = getApplication<BrivaDorMobile>().applicationContext

    /**
     * Has no backing field: every read and write goes straight to Prefs.targetRealmId.
     */
    var targetRealmId: String
        get() = Prefs.targetRealmId
        set(value) { Prefs.targetRealmId = value }

    fun submitLegalName() {
        // Validation runs on the calling thread and posts both error flags before any request, so
        // each flag is refreshed even when nothing is sent; for example "Ann" and "  " give
        // firstNameError false, lastNameError true and no request.
        firstName.value.let { fName ->
            lastName.value.let { lName ->
                val blankFirstName = fName.isBlank()
                val blankLastName = lName.isBlank()

                firstNameError.postValue(blankFirstName)
                lastNameError.postValue(blankLastName)

                if (!(blankFirstName || blankLastName)) {
                    TLog.debug("User entered first and last name as part of RFA signup. Sending updates to auth.")
                    viewModelScope.launch(Dispatchers.IO) {
                        // Clears an earlier submission error as a new attempt starts, so the flag
                        // reflects only the latest try.
                        loading.postValue(true); submissionError.postValue(false)
                        val requestForAccessUserDetails = RequestForAccessUserDetails(firstName.value, lastName.value)

                        val submissionSuccess = RequestForAccessService.updateUserDetails(requestForAccessUserDetails)

                        if (submissionSuccess) {
                            TLog.debug("Successfully sent updated fname/lname to auth api.")
                            AnalyticsEngine.shared.trackButtonTap(this@RFAViewModel, AnalyticsLabel.LEGAL_NAME_SUBMITTED)
                            // The state is stored before stateChanged is posted, so an observer of
                            // the flag finds the code-entry step already recorded.
                            RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_2_ENTER_CODE)
                            stateChanged.postValue(true)
                        } else {
                            submissionError.postValue(true)
                        }

                        loading.postValue(false)
                    }
                } else {
                    TLog.info("Unable to submit legal name: First or last name fields are blank")
                }
            }
        }
    }

    /**
     * Replaces both name fields with the profile values, discarding anything already typed.
     */
    fun loadUserDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)

            val userProfile = RequestForAccessService.loadUserDetails()

            firstName.postValue(userProfile.firstName)
            lastName.postValue(userProfile.lastName)

            loading.postValue(false)
        }
    }

    /**
     * Runs on the caller's thread, not in a coroutine; a uri with no code posts an empty string
     * and returns false, otherwise the parsed code is posted and true is returned.
     */
    fun getCodeFromBranch(uri: String): Boolean {
        loading.postValue(true)

        val parsedCode = RequestForAccessService.getRFACodeFromBranch(uri)
        code.postValue(parsedCode ?: "")

        loading.postValue(false)

        return parsedCode != null
    }

    /**
     * Requests company access with the entered code and returns the verification response.
     */
    suspend fun onCodeEntered(code: String): RFAVerificationResponse {
        // Runs in the caller's coroutine context and sends the current name field values, which
        // stay empty unless loaded or typed.
        loading.postValue(true)
        val requestAccessStatusData =
            RequestForAccessService.requestCompanyAccess(code, this.firstName.value, this.lastName.value)

        // Only auto-approval changes stored state; pending, already-attached and error results are
        // just returned.
        if (requestAccessStatusData.verificationResponse == RFAVerificationResponse.RFAVerificationSuccessAutoApprove) {
            TLog.info("Company access code approved")
            RequestForAccessService.setRequestForAccessState(RequestForAccessState.STEP_3_AWAITING_GRANT)

            // A null realm id leaves any value already saved in Prefs unchanged.
            if (requestAccessStatusData.targetRealmId != null) {
                this.targetRealmId = requestAccessStatusData.targetRealmId
            }
        }

        loading.postValue(false)

        return requestAccessStatusData.verificationResponse
    }
}
