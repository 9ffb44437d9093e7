/*
 * Turns the server's challenge options into confirmation choices for the MFA flow, one per
 * supported option in the same order. The single-option mapper builds each choice and copies its
 * masked destination, country or length. The list mapper then flags the SMS_OOW choice for an
 * alternate label when a plain SMS code choice is also offered.
 */
package com.intuit.spc.authorization.mfa.data

import android.annotation.SuppressLint
import android.content.Context
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption

/**
 * Maps a list of challenge options to their respective ConfirmationTypes
 */
@SuppressLint("CheckResult")
internal fun getConfirmationTypesFromChallengeOptions(challengeOptions: List<ChallengeOption>, context: Context?): List<ConfirmationType> {
    // Unsupported types map to null here and are dropped only at the end, and filterIsInstance
    // below skips those nulls.
    val confirmationTypes = challengeOptions.map { challengeOption -> getSingleConfirmationTypeFromChallengeOption(challengeOption, context) }

    val smsOowConfirmationTypes = confirmationTypes.filterIsInstance<SmsOowConfirmationType>()
    val smsConfirmationTypes = confirmationTypes.filterIsInstance<SMSConfirmationType>()

    if (smsOowConfirmationTypes.isNotEmpty() && smsConfirmationTypes.isNotEmpty()) {
        // Only the first SMS_OOW entry gets the flag. Example: [SMS_OTP, SMS_OOW, unknown] flags
        // the second entry and returns two items.
        smsOowConfirmationTypes.first().useAlternateLabel = true
    }

    return confirmationTypes.filterNotNull()
}

/**
 * Maps the given ChallengeOption to its respective ConfirmationType
 */
@SuppressLint("CheckResult")
internal fun getSingleConfirmationTypeFromChallengeOption(challengeOption: ChallengeOption, context: Context?): ConfirmationType? {
    return when (challengeOption.type) {
        AuthChallenge.TIME_BASED_OTP -> {
            // A missing token format gives a code length of 0.
            GoogleAuthenticatorConfirmationType(challengeOption.tokenFormat?.minLength ?: 0, context)
        }
        AuthChallenge.SMS_OTP -> {
            SMSConfirmationType().apply {
                maskedDestination = challengeOption.value
            }
        }
        AuthChallenge.VOICE_OTP -> {
            VoiceConfirmationType().apply {
                maskedDestination = challengeOption.value
            }
        }
        AuthChallenge.EMAIL_OTP -> {
            EmailConfirmationType().apply {
                maskedDestination = challengeOption.value
            }
        }
        AuthChallenge.IDENTITY_PROOFING -> {
            IdentityConfirmationType().apply {
                country = challengeOption.country ?: ""
            }
        }
        AuthChallenge.SMS_OOW -> {
            SmsOowConfirmationType()
        }
        AuthChallenge.PASSWORD -> {
            PasswordInputConfirmationType(challengeOption)
        }
        AuthChallenge.PASSKEY -> {
            // This is a single shared object, so any field set on it is seen by every use.
            PasskeyConfirmationType
        }
        AuthChallenge.AR_OOW_KBA -> {
            AccountRecoveryConfirmationType()
        }
        AuthChallenge.CARE -> {
            CareConfirmationType()
        }
        AuthChallenge.COLLECT_PASSWORD -> {
            CollectPasswordConfirmationType()
        }
        AuthChallenge.COLLECT_RECOVERY_PHONE -> {
            CollectPhoneConfirmationType()
        }
        else -> {
            null
        }
    }
}
