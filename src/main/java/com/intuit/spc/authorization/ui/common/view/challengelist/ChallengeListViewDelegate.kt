package com.intuit.spc.authorization.ui.common.view.challengelist

import com.intuit.identity.transactions.dataobjects.ChallengeOption

/**
 * Callback definitions for ChallengeListView challenge cell selection events.
 */
internal interface ChallengeListViewDelegate {
    /**
     * Indicates to the ChallengeListViewDelegate that a Challenge cell has been selected.
     */
    fun onConfirmationSelected(challengeOption: ChallengeOption, isAutoSelected: Boolean)
}
