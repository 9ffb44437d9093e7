package com.intuit.expenses

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.intuit.workforcecommons.capabilities.Capability
import com.intuit.workforcecommons.capabilities.CapabilityColorScheme
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData
import com.intuit.workforcecommons.capabilities.CapabilityLoadResult
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.capabilities.HelpArticle
import com.intuit.workforcecommons.capabilities.StepUpRequirement
import com.intuit.workforcecommons.capabilities.SurveySettings
import com.intuit.workforcecommons.identity.data.local.IdentityLocalCacheImpl
import com.intuit.workforcecommons.logging.WLog

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

import kotlin.coroutines.CoroutineContext

object ExpenseCapability : Capability, CoroutineScope {
    /**
     * Every coroutine started from this object runs on Dispatchers.IO as a child of job, so
     * cancelling job would cancel all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
    /**
     * The getter reads job on each access, not during initialization, so declaring it after
     * coroutineContext is fine.
     */
    private val job: CompletableJob = Job()

    override val surveySettings: SurveySettings? = null
    override var loadOnForeground: Boolean = false
    override var capabilityType: CapabilityType = CapabilityType.EXPENSES
    override var stepUpRequirement: StepUpRequirement = StepUpRequirement.NONE
    override var colorScheme: () -> CapabilityColorScheme = { CapabilityColorScheme.default }

    /**
     * Loading needs no work here, so the result is always successful.
     */
    override fun loadAsync(context: Context): Deferred<CapabilityLoadResult> {
        return async {
            WLog.info("ExpenseCapability loadAsync")
            CapabilityLoadResult(success = true)
        }
    }

    override suspend fun unload(context: Context, keepVitals: Boolean) {
        WLog.info("ExpenseCapability unload")
        // The identity cache is cleared on every unload, whatever keepVitals says.
        IdentityLocalCacheImpl.clearCache()
    }

    override fun onLoaded() {
        WLog.info("ExpenseCapability onLoaded")
    }

    override fun onAppBackground(context: Context) {
        WLog.info("ExpenseCapability onAppBackground")
        // Cached identity does not survive backgrounding, and onAppForeground does not refill it.
        IdentityLocalCacheImpl.clearCache()
    }

    override fun onAppForeground(context: Context) {
        WLog.info("ExpenseCapability onAppForeground")
    }

    override val loadErrorText: Int
        get() = R.string.expense_capability_load_error_text

    override suspend fun getHelpData(applicationContext: Context): CapabilityHelpViewData {
        val helpTitle = applicationContext.getString(R.string.expense_help_title)
        val helpArticles = listOf(
            HelpArticle(
                displayString = applicationContext.getString(R.string.expense_help_article_1_title),
                url = "https://help.example/learn-support/en-us/help-article/reimburse-expenses/manage-expenses-workforce/L5ec85geb_US_en_US#:~:text=Submit%20an%20expense%20reimbursement%20request"
            )
        )

        // Opens the support chat in a browser
        val extraSupportIntent = {
            Intent(Intent.ACTION_VIEW).setData(Uri.parse(
                "https://chat.example/app/ccs/consumer?experienceId=sbsegUsCoreWorkforce"))
        }

        // The support intent is passed as a lambda, so a new Intent is built each time it is
        // invoked.
        return CapabilityHelpViewData(helpTitle, helpArticles, extraSupportIntent)
    }
}
