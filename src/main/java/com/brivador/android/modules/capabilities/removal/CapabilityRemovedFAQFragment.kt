/*
 * Builds the question-and-answer pairs for the help screen opened from the capability removed
 * screen. getFaqItems reads from the fragment arguments which capability was removed, then picks a
 * fixed set of string pairs for that case. It keeps or drops the conditional pairs based on what
 * CapabilityService reports at the moment of the call. onView only records an analytics event.
 */
package com.brivador.android.modules.capabilities.removal

import android.os.Build
import android.os.Bundle
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.webWidgets.analytics.WidgetAnalytics
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.rtb.modules.help.FAQFragment

class CapabilityRemovedFAQFragment : FAQFragment() {
    /**
     * Stays null when the arguments lack the key or hold another type, and getFaqItems then
     * returns an empty list.
     */
    private var capabilityRemoved: CapabilityRemoved? = null

    companion object {
        /**
         * Holds the same value as CapabilityRemovedFragment.DATA_KEY, which is the key that screen
         * uses when it opens this one.
         */
        const val DATA_KEY = "data_key"
    }

    override fun getFaqItems(): List<Pair<String, String>> {
        val context = requireContext()
        // From API 33 the typed getParcelable is used; older versions fall back to the untyped get
        // with a safe cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                DATA_KEY,
                CapabilityRemoved::class.java,
            )
                ?.let { capabilityRemoved = it }
        } else {
            (arguments?.get(DATA_KEY) as? CapabilityRemoved)?.let { capabilityRemoved = it }
        }
        // listOfNotNull drops each pair whose takeIf condition was false, so the list length
        // depends on the current capability state.
        return when (capabilityRemoved) {
            // Answers 1a and 1b share one title and both can appear. Example: PAYROLL loaded and
            // neither capability enabled gives 1a, 1b, question 2 and the shared entry, four
            // pairs. PAYROLL not loaded and TIME enabled gives only two.
            CapabilityRemoved.TIME_REMOVED ->
                listOfNotNull(
                    Pair(
                        context.getString(R.string.capability_removed_time_faq_1_title),
                        context.getString(R.string.capability_removed_time_faq_1a_subtitle),
                    ).takeIf {
                        CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)
                    },
                    Pair(
                        context.getString(R.string.capability_removed_time_faq_1_title),
                        context.getString(R.string.capability_removed_time_faq_1b_subtitle),
                    ).takeIf {
                        !CapabilityService.isEnabled(CapabilityType.TIME) && !CapabilityService.isEnabled(
                            CapabilityType.PAYROLL,
                        )
                    },
                    Pair(
                        context.getString(R.string.capability_removed_time_faq_2_title),
                        context.getString(R.string.capability_removed_time_faq_2_subtitle),
                    ),
                    Pair(
                        context.getString(R.string.capability_removed_faq_title),
                        context.getString(R.string.capability_removed_faq_subtitle),
                    ),
                )

            // Same pattern, with TIME as the loaded check plus an extra third question, giving
            // three to five pairs.
            CapabilityRemoved.PAYROLL_REMOVED ->
                listOfNotNull(
                    Pair(
                        context.getString(R.string.capability_removed_payroll_faq_1_title),
                        context.getString(R.string.capability_removed_payroll_faq_1a_subtitle),
                    ).takeIf {
                        CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)
                    },
                    Pair(
                        context.getString(R.string.capability_removed_payroll_faq_1_title),
                        context.getString(R.string.capability_removed_payroll_faq_1b_subtitle),
                    ).takeIf {
                        !CapabilityService.isEnabled(CapabilityType.TIME) && !CapabilityService.isEnabled(
                            CapabilityType.PAYROLL,
                        )
                    },
                    Pair(
                        context.getString(R.string.capability_removed_payroll_faq_2_title),
                        context.getString(R.string.capability_removed_payroll_faq_2_subtitle),
                    ),
                    Pair(
                        context.getString(R.string.capability_removed_payroll_faq_3_title),
                        context.getString(R.string.capability_removed_payroll_faq_3_subtitle),
                    ),
                    Pair(
                        context.getString(R.string.capability_removed_faq_title),
                        context.getString(R.string.capability_removed_faq_subtitle),
                    ),
                )

            else -> emptyList()
        }
    }

    override fun onView() {
        WidgetAnalytics.trackFTUFaqView()
    }
}
