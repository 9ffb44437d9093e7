package com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.MutableLiveData

import com.intuit.iip.common.LiveEvent

/**
 * A text watcher that propogates its change events into the code entry status liveData object.
 * @param codeLength the length of the code being entered.
 * @param codeEntryStatus the live data associated with the code being entered.
 * @param onCodeEntered the live data object that fires events when the code is entered.
 */
internal class CodeEntryTextWatcher(
    private val codeLength: Int,
    private val codeEntryStatus: MutableLiveData<CodeEntryStatus>,
    private val onCodeEntered: LiveEvent<String>
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Empty is checked first, so with a codeLength of zero the status is BLANK, never
        // VERIFYING.
        if (charSequence.isEmpty()) {
            codeEntryStatus.postValue(CodeEntryStatus.BLANK)
        } else if (charSequence.length == codeLength) {
            // The status is posted before the code. Every change that leaves the text at full
            // length, such as replacing one character, submits again. Text longer than codeLength
            // counts as TYPING.
            codeEntryStatus.postValue(CodeEntryStatus.VERIFYING)
            onCodeEntered.postValue(charSequence.toString())
        } else {
            codeEntryStatus.postValue(CodeEntryStatus.TYPING)
        }
    }

    override fun afterTextChanged(editable: Editable) {}
}
