/*
 * A ViewModel that runs the one-time-password steps (send, verify, resend and updating the user's
 * phone number) as coroutines and reports each outcome through its own LiveEvent. Each async
 * method passes a suspend block to launchForAsyncResult on viewModelScope together with the
 * matching event, and returns the Job so the caller can cancel it. The recorded phone, country and
 * challenge-type fields are written only inside the user-info update, after its delegate call
 * returns.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.common.Country
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SendOneTimePasswordResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.UpdateUserInfoDelegate
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifyOneTimePasswordResult
import com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier.VerifySession

import kotlinx.coroutines.Job

class OneTimePasswordChallengeModel : ViewModel() {

    val onRetrievedOneTimePassword = LiveEvent<String>()

    val onSendOneTimePasswordComplete = LiveEvent<AsyncResult<SendOneTimePasswordResult>>()

    var sendOneTimePasswordResult: SendOneTimePasswordResult? = null

    var didSendOneTimePassword: Boolean = false

    val onVerifyOneTimePasswordComplete = LiveEvent<AsyncResult<VerifyOneTimePasswordResult>>()

    val onResendOneTimePasswordComplete = LiveEvent<AsyncResult<Unit>>()

    val onUserInfoUpdated = LiveEvent<AsyncResult<Unit>>()

    var currentChallengeType: BaseMFATransaction.ChallengeType? = null

    /**
     * Null until an updateUserInfoAsync call gets past its delegate call, and then holds the
     * number as the user typed it rather than the formatted one sent by that call.
     */
    var recordedPhoneNumber: String? = null

    var recordedPhoneCountry: Country? = null

    var recordedChallengeType: BaseMFATransaction.ChallengeType? = null

    fun sendOneTimePasswordAsync(
        sender: VerifySession,
        identityClient: IdentityClient,
        challengeType: BaseMFATransaction.ChallengeType,
    ): Job {
        // viewModelScope cancels this Job when the ViewModel is cleared, so the result arrives
        // only through onSendOneTimePasswordComplete while the model is alive.
        return viewModelScope.launchForAsyncResult(
            resultLiveData = onSendOneTimePasswordComplete,
            block = { sender.requestCode(identityClient, challengeType) },
        )
    }

    fun verifyOneTimePasswordAsync(
        verifier: VerifySession,
        identityClient: IdentityClient,
        oneTimePassword: String,
        challengeType: BaseMFATransaction.ChallengeType,
    ): Job {
        // The code and challenge type go to the verifier unchanged, and any checking of length or
        // format is left to it.
        return viewModelScope.launchForAsyncResult(
            resultLiveData = onVerifyOneTimePasswordComplete,
            block = { verifier.verifyCode(identityClient, oneTimePassword, challengeType) },
        )
    }

    fun resendOneTimePasswordAsync(
        sender: VerifySession,
        identityClient: IdentityClient,
        challengeType: BaseMFATransaction.ChallengeType,
    ): Job {
        return viewModelScope.launchForAsyncResult(
            resultLiveData = onResendOneTimePasswordComplete,
            block = { sender.resendCode(identityClient, challengeType) },
        )
    }

    fun updateUserInfoAsync(
        updateUserInfoDelegate: UpdateUserInfoDelegate,
        identityClient: IdentityClient,
        phoneNumber: String,
        phoneCountry: Country,
        challengeType: BaseMFATransaction.ChallengeType,
    ): Job {
        // The recorded fields are assigned after updateUserInfo returns normally, so a delegate
        // that throws leaves their earlier values in place.
        return viewModelScope.launchForAsyncResult(resultLiveData = onUserInfoUpdated) {
            val fullNumber = workOnEnteredNumber(phoneCountry, phoneNumber)
            updateUserInfoDelegate.updateUserInfo(identityClient, fullNumber)
            recordedPhoneNumber = phoneNumber
            recordedPhoneCountry = phoneCountry
            recordedChallengeType = challengeType
        }
    }

    /**
     * Reduces the entered number to its national digits for the given region and prefixes the
     * country code; if parsing fails, the exception is logged and the raw input is used as is.
     */
    private fun workOnEnteredNumber(newCountry: Country, newNumber: String): String {
        var newFullNumber = newNumber
        try {
            val phoneNumber = PhoneNumberUtil.getInstance().parseAndKeepRawInput(newNumber, newCountry.iso2)
            // nationalNumber is a Long, so spacing, punctuation and any international prefix are
            // dropped; for example, US input "(650) 555-0100" becomes 6505550100, and the result
            // is the country code, a space, then 6505550100.
            newFullNumber = phoneNumber.nationalNumber.toString()
        } catch (e: Exception) {
            Logger.getInstance().log(e)
        }
        return "${newCountry.countryCode} $newFullNumber"
    }
}
