/*
 * Maps a confirmation type to the drawable resource id of its challenge-picker icon, or to null
 * when the type has no icon. Both table row classes call it while they build themselves, and they
 * set an image only when the result is not null. The first branch whose is-check matches decides
 * the icon, so a type listed in several branches gets the icon of the earliest one.
 */
package com.intuit.spc.authorization.ui.common.view.challengelist

import androidx.annotation.DrawableRes

import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.mfa.data.AccountRecoveryConfirmationType
import com.intuit.spc.authorization.mfa.data.CareConfirmationType
import com.intuit.spc.authorization.mfa.data.CollectPasswordConfirmationType
import com.intuit.spc.authorization.mfa.data.CollectPhoneConfirmationType
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.IdentityConfirmationType
import com.intuit.spc.authorization.mfa.data.PasskeyConfirmationType
import com.intuit.spc.authorization.mfa.data.PasswordInputConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType

/**
 * The annotation lets lint check that a non-null result is used as a drawable resource id.
 */
@DrawableRes
internal fun getIconIdFromConfirmationType(confirmationType: ConfirmationType): Int? {
    // Types in one branch share one icon: a VoiceConfirmationType and a
    // CollectPhoneConfirmationType both get the voice icon. A type not listed here falls through
    // to else, so its row shows no image.
    return when (confirmationType) {
        is GoogleAuthenticatorConfirmationType,
        is PasswordInputConfirmationType,
        is CollectPasswordConfirmationType -> R.drawable.ic_challenge_picker_lock
        is SMSConfirmationType -> R.drawable.ic_challenge_picker_sms
        is VoiceConfirmationType,
        is CollectPhoneConfirmationType -> R.drawable.ic_challenge_picker_voice
        is EmailConfirmationType -> R.drawable.ic_challenge_picker_email
        is SmsOowConfirmationType -> R.drawable.ic_challenge_picker_different_number
        is IdentityConfirmationType -> R.drawable.ic_challenge_picker_different_way
        is PasskeyConfirmationType -> R.drawable.ic_challenge_picker_passkey
        // Use Question mark icon for care and account recovery
        is CareConfirmationType, is AccountRecoveryConfirmationType -> R.drawable.ic_challenge_picker_question_mark
        // No icon for any other type
        else -> null
    }
}
