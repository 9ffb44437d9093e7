package com.intuit.spc.authorization.ui.challenge.identityproofing.form

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.idproofing.http.okhttp.OkHttpIDProofingService
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.mfa.data.IdentityProofingQuestionAnswerSet
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult

import kotlinx.coroutines.Job

/**
 * ViewModel which handles view logic for a [IdentityProofingFormActivity].
 */
internal class IdentityProofingFormModel : ViewModel() {

    /**
     * Stores the set of keys that determines whether a given [EditText] view's [TextInputLayout] should be
     * displaying an error row. If the key is present in the set, a [TextInputLayout] will display an error row,
     * regardless of that field's visited state or validity.
     *
     * @see IdentityProofingFormFields
     */
    val editTextFieldsWithVisibleErrorRows: MutableSet<Int> = mutableSetOf()

    /**
     * Stores a list of key/value pairs that indicate whether the user has visited a given [EditText] view in an
     * attempt to modify its contents. The user must have visited a field in order for an error row to display for that
     * field.
     *
     * @see IdentityProofingFormFields
     */
    val fieldVisitedStates: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Whenever the requestIdentityProofingQuestionsAsync() function resolves, this event is set to the result of the
     * async call.
     */
    val requestIdentityProofingQuestionsEvent: LiveEvent<AsyncResult<IdentityProofingQuestionAnswerSet>> = LiveEvent()

    /**
     * Contains a subset of the text the user entered into the form's [EditText] fields.
     *
     * @see IdentityProofingFormEditTextFields
     */
    val onFormSubmitted: LiveEvent<IdentityProofingQuestionAnswerSet> = LiveEvent()

    /**
     * Runs in viewModelScope, so the request is cancelled when this model is cleared, and the
     * returned Job lets a caller cancel it sooner. Country is matched case-sensitively against
     * "CAN" only. "CAN" sends a Social Insurance Number with address country "CA". Any other
     * value, including "can" or "USA", sends a Social Security Number with "US".
     */
    fun requestIdentityProofingQuestionsAsync(
            identityClient: IdentityClient,
            firstName: String,
            lastName: String,
            socialSecurityNumber: String,
            birthDate: String,
            address1: String,
            city: String,
            state: String,
            zipCode: String,
            country: String,
            verifierToken: String? = null
    ): Job = viewModelScope.launchForAsyncResult(requestIdentityProofingQuestionsEvent) {
        // verifierToken defaults to null but is required here: when no token is passed, the !!
        // throws a NullPointerException inside the launched coroutine. ClaimedPii takes birthDate
        // before the government identifier, unlike this method's parameter order, so these
        // positional arguments must keep that order.
        identityClient.idProofingService.requestIdentityProofingQuestions(
            verifierToken!!,
            OkHttpIDProofingService.ClaimedPii(
                firstName,
                lastName,
                birthDate,
                OkHttpIDProofingService.GovernmentIdentifier(
                    socialSecurityNumber,
                    when (country) {
                        "CAN" -> SignInOption.SignInOptionGovernmentIdType.SOCIAL_INSURANCE_NUMBER
                        else -> SignInOption.SignInOptionGovernmentIdType.SOCIAL_SECURITY_NUMBER
                    }
                ),
                OkHttpIDProofingService.IdPAddress(
                    address1,
                    city,
                    state,
                    when (country) {
                        "CAN" -> "CA"
                        else -> "US"
                    },
                    zipCode
                )
            ),
            identityClient.intuitBaggage!!
        )
    }
}
