/*
 * Maps the SDK's confirmation types and MFA challenge types onto MfaOption values, so code holding
 * either description can get one common option. Both functions are plain when-dispatches with no
 * shared state. Each throws a plain Exception for input it does not map, so callers must be ready
 * to catch it.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import com.intuit.spc.authorization.handshake.internal.transactions.dataobjects.MfaOption
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType

/**
 * Checks the runtime subtype of the receiver; for example, an EmailConfirmationType instance
 * yields MfaOption.EMAIL_OTP.
 */
@Throws(Exception::class)
fun ConfirmationType.toMfaOption() =
    when(this) {
        is SMSConfirmationType -> {
            MfaOption.SMS_OTP
        }
        is SmsOowConfirmationType -> {
            MfaOption.SMS_OOW
        }
        is EmailConfirmationType -> {
            MfaOption.EMAIL_OTP
        }
        is VoiceConfirmationType -> {
            MfaOption.VOICE_OTP
        }
        else -> {
            // Any ConfirmationType subtype other than the four listed has no OTP option and fails
            // here.
            throw(Exception("Invalid OTP confirmation type"))
        }
    }

@Throws(Exception::class)
fun BaseMFATransaction.ChallengeType.toMfaOption() =
    when (this) {
        BaseMFATransaction.ChallengeType.PASSWORD -> {
            MfaOption.PASSWORD
        }
        BaseMFATransaction.ChallengeType.SMS -> {
            MfaOption.SMS_OTP
        }
        BaseMFATransaction.ChallengeType.SMS_OOW -> {
            MfaOption.SMS_OOW
        }
        BaseMFATransaction.ChallengeType.EMAIL -> {
            MfaOption.EMAIL_OTP
        }
        BaseMFATransaction.ChallengeType.TOTP -> {
            MfaOption.TOTP
        }
        BaseMFATransaction.ChallengeType.VOICE -> {
            MfaOption.VOICE_OTP
        }
        BaseMFATransaction.ChallengeType.SELECT_ACCOUNT -> {
            MfaOption.SELECT_ACCOUNT
        }
        else -> {
            // Any challenge type outside the seven listed cases ends here instead of producing an
            // option.
            throw(Exception("Invalid OTP challenge type"))
        }
    }
