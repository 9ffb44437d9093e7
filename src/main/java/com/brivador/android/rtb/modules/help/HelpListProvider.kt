/*
 * Supplies fixed sample data for Compose previews of the capability help list. Its only value is
 * one list of two CapabilityHelpViewData entries, "Time tracking" and "Pay". Each entry holds
 * three HelpArticle items whose titles come from string resources through resourceString, and a
 * contact-us factory that returns an empty Intent.
 */
package com.brivador.android.rtb.modules.help

import android.content.Intent
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.capabilities.HelpArticle
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.resourceString

/**
 * Article titles are looked up when the provider is constructed, because values is a property
 * built once at initialization rather than a getter.
 */
class HelpListProvider : PreviewParameterProvider<List<CapabilityHelpViewData>> {
    /**
     * The sequence has a single element, so a preview fed by this provider renders once, showing
     * both sections together.
     */
    override val values: Sequence<List<CapabilityHelpViewData>> = sequenceOf(
            listOf(
                CapabilityHelpViewData(
                    title = "Time tracking",
                    articles = listOf(
                        HelpArticle(
                            resourceString(R.string.time_help_option_1),
                            "https://google.com"
                        ),
                        HelpArticle(
                            resourceString(R.string.time_help_option_2),
                            "https://google.com"
                        ),
                        HelpArticle(
                            resourceString(R.string.time_help_option_3),
                            "https://google.com"
                        )
                    ),
                    createContactUsIntent = { Intent() }
                ),
                CapabilityHelpViewData(
                    title = "Pay",
                    articles = listOf(
                        HelpArticle(
                            resourceString(R.string.payroll_help_option_1),
                            "https://google.com"
                        ),
                        HelpArticle(
                            resourceString(R.string.payroll_help_option_2),
                            "https://google.com"
                        ),
                        HelpArticle(
                            resourceString(R.string.payroll_help_option_3),
                            "https://google.com"
                        )
                    ),
                    createContactUsIntent = { Intent() }
                )
            )
        )
}
