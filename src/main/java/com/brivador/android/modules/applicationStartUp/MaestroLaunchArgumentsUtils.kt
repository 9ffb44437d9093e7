/*
 * Reads UI-test launch arguments from a starting Intent on a background IO coroutine. When the
 * Maestro check reports a running test, it copies them into global flags used by workflow
 * tracking, utilities, payroll error forcing and first-time-use tours. The returned Job lets later
 * startup work wait until those flags are set.
 */
package com.brivador.android.modules.applicationStartUp

import android.content.Intent
import com.intuit.payroll.PayrollManager
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.brivador.android.rtb.modules.tours.FirstTimeUseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MaestroLaunchArgumentsUtils {

    private const val MAESTRO_LOCAL_PORT_ANDROID = 7001
    /**
     * Shared global flag that each isMaestroRunning call overwrites before returning it.
     */
    var isUiTestRunning = false

    // Always reports that Maestro is not running
    internal suspend fun isMaestroRunning(): Boolean = withContext(Dispatchers.IO) {
        isUiTestRunning = false
        return@withContext isUiTestRunning
    }

    // returns a job so downstream job(s) can execute based on async executed jobs
    fun processMaestroLaunchArguments(intent: Intent): Job =
        CoroutineScope(Dispatchers.IO).launch {
            if (isMaestroRunning()) {
                run {
                    WLog.debug("Maestro test is running, processing launch arguments now")
                    WorkflowTrackingService.isEnabled = isUiTestRunning
                    Utils.isUiTesting = true

                    // A missing extras bundle or a missing key both resolve to false.
                    val shouldForceErrors = intent.extras?.getBoolean("shouldForceErrors") ?: false

                    // Force error states in PayrollManager
                    PayrollManager.shouldForceErrorStates = shouldForceErrors

                    // Launch param name starts with a "-" hyphen
                    val hidingFtu = intent.extras?.getBoolean("-Bypass_FTU") ?: false
                    FirstTimeUseManager.hidingFtu = hidingFtu

                    WLog.debug("Maestro launch argument processed: shouldForceErrors: $shouldForceErrors, hidingFtu: $hidingFtu")
                }
            } else {
                WLog.debug("Maestro is not running")
            }
        }
}
