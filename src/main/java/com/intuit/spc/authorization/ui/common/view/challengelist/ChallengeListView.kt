package com.intuit.spc.authorization.ui.common.view.challengelist

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow

import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.mfa.data.CareConfirmationType
import com.intuit.spc.authorization.mfa.data.ConfirmationType
import com.intuit.spc.authorization.mfa.data.EmailConfirmationType
import com.intuit.spc.authorization.mfa.data.GoogleAuthenticatorConfirmationType
import com.intuit.spc.authorization.mfa.data.IdentityConfirmationType
import com.intuit.spc.authorization.mfa.data.PasswordInputConfirmationType
import com.intuit.spc.authorization.mfa.data.SMSConfirmationType
import com.intuit.spc.authorization.mfa.data.SmsOowConfirmationType
import com.intuit.spc.authorization.mfa.data.VoiceConfirmationType
import com.intuit.spc.authorization.mfa.data.getConfirmationTypesFromChallengeOptions
import com.intuit.spc.authorization.mfa.data.getSingleConfirmationTypeFromChallengeOption

/**
 * View responsible for displaying a list of challenge options (i.e. SMS, Voice, GAC)
 */
internal class ChallengeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TableLayout(context, attrs) {
    /**
     * When null, tapping a row does nothing and the rows stay enabled.
     */
    var delegate: ChallengeListViewDelegate? = null

    /**
     * This is read only while addChallengeOptions runs, so it must be set before that call.
     * Changing it later has no effect on rows already added.
     */
    var canSkipChallenges = false

    init {
        // All columns stretch and shrink to share the available width
        isStretchAllColumns = true
        isShrinkAllColumns = true
    }

    /**
     * Appends one row per option, in input order, without removing existing rows, so calling this
     * twice duplicates the list. Options whose confirmation type resolves to null get no row.
     */
    fun addChallengeOptions(challengeOptions: List<ChallengeOption>) {
        // Get confirmation types for all options
        val confirmationTypes = getConfirmationTypesFromChallengeOptions(challengeOptions, context)

        // If there's at least one SMS OOW confirmation type, and if we can skip challenges,
        // identity confirmation options are not shown.
        val shouldShowOnlySmsOotp = canSkipChallenges &&
            confirmationTypes.filterIsInstance<SmsOowConfirmationType>().isNotEmpty()

        // Create selectable table row for each option
        challengeOptions.forEach { challengeOption ->
            // Get confirmation type for the option
            val confirmationType = getSingleConfirmationTypeFromChallengeOption(challengeOption, context)

            // Skip identity confirmation options in that case
            if (confirmationType is IdentityConfirmationType && shouldShowOnlySmsOotp) {
                // This skips only this option and continues with the next one.
                return@forEach
            }

            if (confirmationType != null) {
                createTableRowForConfirmationType(confirmationType).apply {
                    setOnClickListener { onChallengeSelected(challengeOption) }
                    // The tag holds the confirmation type's class, not the instance.
                    tag = confirmationType::class

                    this@ChallengeListView.addView(this)
                }
            }
        }
    }

    /**
     * Care options get a link-style row. Any type not listed here falls back to a single-line row.
     */
    private fun createTableRowForConfirmationType(confirmationType: ConfirmationType): TableRow {
        return when (confirmationType) {
            is IdentityConfirmationType,
            is GoogleAuthenticatorConfirmationType,
            is PasswordInputConfirmationType,
            is SmsOowConfirmationType -> {
                ConfirmationTypeSingleLineTableRow(context, confirmationType)
            }
            is SMSConfirmationType,
            is EmailConfirmationType,
            is VoiceConfirmationType -> {
                ConfirmationTypeMultiLineTableRow(context, confirmationType)
            }
            is CareConfirmationType -> {
                ConfirmationTypeLinkTableRow(context, confirmationType)
            }
            else -> {
                ConfirmationTypeSingleLineTableRow(context, confirmationType)
            }
        }
    }

    private fun onChallengeSelected(challengeOption: ChallengeOption) {
        // Without a delegate, the rows are not disabled either.
        val delegate = delegate ?: return

        // Update all TableRows for challenge selection.
        setOptionsEnabled(false)

        // All rows are disabled before the delegate is called, so a second tap cannot select
        // another option. Rows stay disabled until setOptionsEnabled(true) is called.
        delegate.onConfirmationSelected(challengeOption, false)
    }

    /**
     * Sets the enabled status for all contained TableRows.
     */
    fun setOptionsEnabled(enabled: Boolean) {
        (0 until childCount).map { getChildAt(it) }.forEach { tableRow ->
            tableRow.isEnabled = enabled
        }
    }
}
