package com.intuit.spc.authorization.ui.challenge.challengeoptionslist

import androidx.lifecycle.ViewModel

/**
 * Holds the options list's first-load state so that it outlives view recreation.
 */
class ChallengeOptionsListModel : ViewModel() {
    var isFirstLoad = true
}
