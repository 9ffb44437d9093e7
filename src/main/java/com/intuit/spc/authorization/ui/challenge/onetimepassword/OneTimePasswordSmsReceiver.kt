/*
 * A BroadcastReceiver that takes SMS Retriever broadcasts, finds the first run of exactly the
 * configured number of digits in a successfully retrieved message, and posts it to the given
 * LiveData. postValue lets the code be delivered from any thread, and every other action, status
 * or message without a match is ignored.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.intuit.identity.Logger

import java.util.regex.Matcher
import java.util.regex.Pattern

class OneTimePasswordSmsReceiver(
    private val oneTimePasswordLength: Int,
    private val oneTimePasswordTargetLiveData: MutableLiveData<String>,
) : BroadcastReceiver() {
    /**
     * Unanchored, so with length 6 the message "Code 12345678" yields "123456", the first six
     * digits of the longer run.
     */
    private val oneTimePasswordPattern = Pattern.compile("[0-9]{$oneTimePasswordLength}")

    override fun onReceive(context: Context, intent: Intent) {
        // With a length of zero the pattern would match an empty string, so the broadcast is
        // logged and dropped.
        if (oneTimePasswordLength <= 0) {
            Logger.getInstance().logError("${this::class.simpleName}: one-time password length is $oneTimePasswordLength")
            return
        }
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.action, ignoreCase = true)) {
            // Check the status code on the intent extras
            val status = intent.getParcelableExtra<Parcelable>(SmsRetriever.EXTRA_STATUS) as? Status

            // A missing extra, or one that is not a Status, gives null here and falls to the no-op
            // branch, as do timeouts.
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Retrieve the SMS message from the intent
                    val message: String = checkNotNull(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)) { "Missing SMS message" }

                    // Extract the one-time password from the SMS message using a pattern with the correct number of digits
                    val matcher: Matcher = oneTimePasswordPattern.matcher(message)
                    if (matcher.find()) {
                        val oneTimePassword = matcher.group()
                        oneTimePasswordTargetLiveData.postValue(oneTimePassword)
                    }
                }

                else -> Unit
            }
        }
    }
}
