/*
 * Holds the choice ids picked for one question and two one-shot events: onAnswersSelected carries
 * the picks out, and removeSelectedAnswer tells the fragment to reset and empties the list.
 */
package com.intuit.spc.authorization.ui.challenge.identityproofing.outofwalletquestion

import androidx.lifecycle.ViewModel

import com.intuit.iip.common.LiveEvent

class OutOfWalletQuestionModel : ViewModel() {
    val onAnswersSelected = LiveEvent<List<String>>()

    val onRemoveSelectedAnswer = LiveEvent<Unit>()

    val choicesSelected = mutableListOf<String>()

    fun removeSelectedAnswer() {
        onRemoveSelectedAnswer.postValue(Unit)

        choicesSelected.clear()
    }
}
