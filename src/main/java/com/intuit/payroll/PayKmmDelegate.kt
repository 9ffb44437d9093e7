/*
 * Connects the KMM sandbox to the app's logging and dev-mode settings through one singleton.
 * Calling initKmm stores this object in the sandbox's log and environment delegate fields. After
 * that, sandbox log messages are passed to the app logger by level, and the sandbox reads its
 * execution environment from this object.
 */
package com.intuit.payroll

import com.intuit.workforce.mobile.pay.kmm.core.logging.KMMLogMessage
import com.intuit.workforce.mobile.pay.kmm.core.logging.WLog
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMEnvironmentDelegate
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMExecutionEnvironment
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMLogDelegate
import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMWorkerDelegate
import com.intuit.workforcecommons.util.CommonDevEnvironment
import com.intuit.workforcecommons.util.CommonDevModeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("MemberVisibilityCanBePrivate")
object PayKmmDelegate : KMMLogDelegate, KMMEnvironmentDelegate, KMMWorkerDelegate {
    /**
     * Registers this object as the log and environment delegate of the KMM sandbox.
     */
    suspend fun initKmm() {
        // The assignments run on the IO dispatcher, and the caller suspends until both fields are
        // set.
        withContext(Dispatchers.IO) {
            KMMCommonSandbox.kMMLogDelegate = this@PayKmmDelegate
            KMMCommonSandbox.kMMEnvironmentDelegate = this@PayKmmDelegate
        }
    }

    override fun log(message: KMMLogMessage) {
        // Messages whose level matches none of these branches are dropped without being logged.
        when (message.level) {
            WLog.CRITICAL -> {
                com.intuit.workforcecommons.logging.WLog.crit(message.message)
            }
            WLog.ERROR -> {
                com.intuit.workforcecommons.logging.WLog.error(message.message)
            }
            WLog.INFO -> {
                com.intuit.workforcecommons.logging.WLog.info(message.message)
            }
        }
    }

    override val environment: KMMExecutionEnvironment
        get() {
            // The getter re-reads the dev environment on every access. Only PROD maps to PROD, and
            // every other dev environment maps to E2E.
            return if(CommonDevModeService.currentDevEnvironment == CommonDevEnvironment.PROD)
                KMMExecutionEnvironment.PROD
            else
                KMMExecutionEnvironment.E2E
        }
}
