/*
 * Chooses which help articles the pay help screen shows, based on the worker's self-setup status.
 * Each article pairs a localized title with a fixed support page URL. The JvmName annotation sets
 * the Java-visible class name that holds these top-level functions.
 */
@file:JvmName("PayrollHelpDataKt")

package com.intuit.payroll.data.models

import android.content.Context

import com.intuit.payroll.R
import com.intuit.payroll.domain.SelfSetupStatus
import com.intuit.workforcecommons.capabilities.HelpArticle

/**
 * A null status and every status other than EESS_ENABLED_NOT_COMPLETED fall into the else branch.
 * Callers without a status therefore get the three general payroll articles.
 */
fun getHelpArticlesByStatus(context: Context, eessStatus: SelfSetupStatus?): List<HelpArticle> = when (eessStatus) {
    SelfSetupStatus.EESS_ENABLED_NOT_COMPLETED -> {
        // For this status the result is a one-article list instead of the general set.
        val eessEnabledArticles = listOf(
            HelpArticle(displayString = context.getString(R.string.eess_help_article_1), url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/personal-profile/add-personal-info-quickbooks-workforce/L9Jk1blMu_US_en_US?uid=lx0v06ea")
        )
        eessEnabledArticles
    }
    else -> {
        // The three general articles keep this order in the list, matching resource options one to
        // three.
        listOf(
            HelpArticle(displayString = context.getString(R.string.payroll_help_option_1), url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/t4-slips/view-paychecks-w-2s-quickbooks-workforce/L3TCwUJtD_US_en_US"),
            HelpArticle(displayString = context.getString(R.string.payroll_help_option_2), url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/wage-withholdings/understand-income-tax-paycheck/L75D49Rlc_US_en_US"),
            HelpArticle(displayString = context.getString(R.string.payroll_help_option_3), url = "https://quickbooks.intuit.com/learn-support/en-us/help-article/form-w-2/view-print-w-2s-quickbooks-workforce/L0fCqetxm_US_en_US?uid=lgmirc32")
        )
    }
}
