/*
 * Decides whether to show an app update prompt and records what happens as a tracked workflow.
 * checkAppUpdate waits for the fragment's view, then asks the shared app update manager to display
 * an update. The IAppUpdateHelper overrides either delegate straight to AppUpdateHelper or, in
 * showUpdateUI, first throttle non-blocking prompts using a persisted last-seen timestamp. Every
 * showUpdateUI call starts AppUpdateManagerWorkflow, which is then cancelled, ended, dismissed or
 * failed depending on the path taken.
 */
package com.brivador.android.modules.intuit.appShell

import android.content.Context

import com.intuit.uxfabric.appupdate.AppUpdateHelper
import com.intuit.uxfabric.appupdate.IAppUpdateHelper
import com.intuit.uxfabric.appupdate.UpdateManagerComparisonResult
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.StringSharedPreferenceDelegate
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowStage
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.isOlderThan30DaysAgo
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toISO861Format

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

object AppUpdateService : IAppUpdateHelper {
  const val APP_NAME = "qbtime"
  const val CONFIG_FILE_PATH = "QBTime-default-appUpdateConfig.json"

  /**
   * Persisted ISO timestamp of the last time a prompt was shown; if it cannot be parsed into a
   * date, the user is treated as never having seen one.
   */
  private var lastSeenDate by StringSharedPreferenceDelegate("")

  fun checkAppUpdate(fragment: BrivaDorFragment?) {
    // The posted block runs later, by which time the fragment may be detached, so the state is
    // checked again before viewLifecycleOwner, which throws when there is no view.
    fragment?.getView()?.post {
      if (fragment.isAdded && fragment.getView() != null) {
        AppFabricSandbox.appUpdateManager.displayAppUpdate(
          lifecycleOwner = fragment.viewLifecycleOwner,
          activityContext = fragment.requireActivity(),
          callback = object : ICompletionCallback<Boolean> {
            // The result is ignored; only failures are logged.
            override fun onSuccess(data: Boolean) {
            }

            override fun onFailure(error: AppShellError?) {
              WLog.error("App Update Manager: Error preparing App Update Manager: ${error?.mMessage} ")
            }
          })
      } else {
        WLog.warn("App Update Manager: Fragment is not in a valid state to access ViewLifecycleOwner, " +
          "isAdded: ${fragment.isAdded}, view: ${fragment.getView()}")
      }
    }
  }

  @Throws(JSONException::class)
  override fun compareAppInfoToUpdateConfig(
    appContext: Context,
    contextDelegate: IContextDelegate,
    updateManagerConfigFileData: JSONObject
  ): UpdateManagerComparisonResult {
    return AppUpdateHelper.compareAppInfoToUpdateConfig(appContext, contextDelegate, updateManagerConfigFileData)
  }

  override fun showUpdateUI(
    activityContext: Context,
    iconDrawableResource: Int,
    hideDialogIcon: Boolean,
    title: String,
    message: String,
    url: String,
    blocking: Boolean,
    callback: ICompletionCallback<Boolean>
  ) {
    AppUpdateManagerWorkflow.start()
    val date = lastSeenDate.toDate("yyyy-MM-dd'T'HH:mm:ssZ")
    // For example, a prompt seen 10 days ago suppresses a non-blocking one, but a blocking prompt
    // is always shown, as is any prompt once the last one is over 30 days old.
    if (date != null && !date.isOlderThan30DaysAgo() && !blocking) {
      WLog.info("App Update Manager: User has already seen a non blocking call to update within the last 30 days. Don't show again now.")
      AppUpdateManagerWorkflow.cancel(reason = "User has already seen a non blocking call to update within last 30 days")
      return
    }
    WLog.info("App Update Manager: User is shown the update prompt dialog")
    // Wi-Fi state and the dialog text are attached to the stage change as string metadata.
    val wifiEnabled = NetworkUtil.hasWifiConnection()
    AppUpdateManagerWorkflow.changeStage(
      AppUpdateManagerShown(),
      mapOf(
        "wifiEnabled" to "$wifiEnabled",
        "blocking" to "$blocking",
        "dialogTitle" to title,
        "dialogText" to message
      )
    )
    // Written before the dialog appears, so blocking prompts also restart the 30-day window.
    lastSeenDate = Date().toISO861Format()
    AppUpdateHelper.showUpdateUI(
      activityContext,
      iconDrawableResource,
      hideDialogIcon,
      title,
      message,
      url,
      blocking,
      object : ICompletionCallback<Boolean> {
        override fun onSuccess(data: Boolean) {
          // True ends the workflow normally, and false records a dismissal; either way the
          // caller's callback then receives the same value.
          with(data) {
            when (this) {
              true -> AppUpdateManagerWorkflow.end()
              else -> AppUpdateManagerWorkflow.dismiss()
            }
          }
          callback.onSuccess(data)
        }

        override fun onFailure(error: AppShellError) {
          // Falls back to the error's string form when it has no message.
          AppUpdateManagerWorkflow.fail(error.mMessage ?: error.toString())
          callback.onFailure(error)
        }

      }
    )
  }

  object AppUpdateManagerWorkflow : TrackableWorkflow() {
    override val name = "appUpdateManager"

    /**
     * Records a "dismissed" stage before ending, so a declined prompt can be told apart from an
     * accepted one.
     */
    fun dismiss() {
      changeStage(WorkflowStage("dismissed"))
      end()
    }
  }

  private class AppUpdateManagerShown : WorkflowStage("appUpdateManagerShown")

}
