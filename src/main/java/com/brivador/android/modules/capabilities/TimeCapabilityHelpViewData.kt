/*
 * Defines the help-center content for time tracking. It supplies a localized title and three
 * articles, each pairing a localized label with a fixed web address, plus a factory for the
 * contact-us intent. Every string is resolved from resources when an instance is built. Each call
 * to getHelpData creates a new instance, so the text follows the current locale.
 */
package com.brivador.android.modules.capabilities

import android.content.Intent

import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.capabilities.HelpArticle
import com.brivador.android.hammerhead.R
import com.brivador.android.utils.resourceString

/**
 * The contact-us factory returns a blank Intent with no action or target.
 */
class TimeCapabilityHelpViewData(
) : CapabilityHelpViewData(
    title = resourceString(R.string.time_tracking),
    articles = listOf(
        HelpArticle(
            displayString = resourceString(R.string.time_help_option_1),
            url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/track-worker-time/get-navigate-quickbooks-time-mobile-apps/L7iIiffm3_US_en_US"
        ),
        HelpArticle(
            displayString = resourceString(R.string.time_help_option_2),
            url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/track-worker-time/clock-switch-jobs-customers" +
                    "-clock-quickbooks-time/L5xzWE7lx_US_en_US?uid=lxjvzqmz"
        ),
        HelpArticle(
            displayString = resourceString(R.string.time_help_option_3),
            url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/customer-company-settings/best-practices-using" +
                    "-quickbooks-time-mobile-apps/L2qQDOjRl_US_en_US"
        )
    ),
    createContactUsIntent = { Intent() },
)
