/*
 * Base for code-entry confirmation choices, adding string resource IDs, the challenge type and
 * metrics labels.
 */
package com.intuit.spc.authorization.mfa.data

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

abstract class ConfirmationCodeEntryType : ConfirmationType() {
    abstract val title: Int
    abstract val helpText: Int
    /**
     * Defaults to -1 with hasInfo false, and subclasses that show info override both.
     */
    open val infoText: Int = -1
    abstract val challengeType: BaseMFATransaction.ChallengeType
    open fun hasInfo(): Boolean = false

    abstract fun getDescription(
        context: Context,
        codeLength: Int? = null
    ): CharSequence

    abstract val metricsScreenIdValue: String
    abstract val negativeMetricsEventValue: String
}
