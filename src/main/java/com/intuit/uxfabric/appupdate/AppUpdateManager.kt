/*
 * Fetches an update configuration file from a remote URL, compares the host app's info against it
 * through an IAppUpdateHelper, and publishes the outcome as LiveData. displayAppUpdate turns that
 * outcome into an update dialog or a callback result. computeUpdateManagerAppInfoComparison runs
 * first and posts one UpdateManagerComparisonResult on each path. On some paths it first replaces
 * the title and message with localized strings fetched in a second request. displayAppUpdate
 * observes the same LiveData, so it can be called before or after the result arrives, and that
 * field is the only state the two methods share.
 */
package com.intuit.uxfabric.appupdate

import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.performance.interfaces.CIStatus
import com.intuit.uxfabric.remoteconfig.configuration.IRemoteConfigurationUrlProvider
import com.intuit.uxfabric.remoteconfig.configuration.RemoteConfigurationUrlProvider
import com.intuit.uxfabric.remoteconfig.interfaces.IRemoteConfigurationDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.MetricUtils
import com.intuit.uxfabric.utils.config.AppConfig

import org.json.JSONObject

/**
 * Collaborators are injected, so a different helper or URL provider can replace the default
 * objects; appConfig supplies the environment type and the application context used by both
 * fetches and the comparison.
 */
class AppUpdateManager(

    private val appConfig: AppConfig,
    private val contextDelegate: IContextDelegate,
    private val remoteConfigurationDelegate: IRemoteConfigurationDelegate,
    private val appUpdateHelper: IAppUpdateHelper = AppUpdateHelper,
    private val remoteConfigurationUrlProvider: IRemoteConfigurationUrlProvider = RemoteConfigurationUrlProvider

) : IAppUpdateManager {

    /**
     * This is a var because a ShowNonBlocking result swaps in a new SingleLiveEvent instance when
     * nothing observes the current one yet.
     * Observers attached to the earlier instance do not see values posted to the new one.
     */
    @VisibleForTesting
    internal var updateManagerAppInfoComparisonData = MutableLiveData<UpdateManagerComparisonResult>()

    /**
     * Builds the config URL, fetches it, compares, optionally localizes and posts the result; each
     * branch below ends the interaction timer and posts either a comparison result or an Error.
     */
    override fun computeUpdateManagerAppInfoComparison(appName: String,
                                                       updateManagerConfigPath: String,
                                                       configRepoBranch: String)
    {

        // value is non-null only once a posted result has been applied, including an Error, so
        // after any outcome has landed, later calls return without refetching or starting another
        // timer.
        if (updateManagerAppInfoComparisonData.value != null) {

            Logger.logDebug(TAG, "App Update Manager: UpdateManagerComparisonResult already computed, skipping computeUpdateManagerUserComparison")
            return
        }

        MetricUtils.startCustomerInteractionTimer("ShellAppUpdateManagerInitialize")

        // A blank appName or config path skips the network and posts a ConfigServiceError instead.
        if (appName.isNotBlank() && updateManagerConfigPath.isNotBlank()) {

            // The branch, when given, becomes a path segment: branch "main" and path "update.json"
            // give the CDN base plus "main/update.json", while a blank branch gives the CDN base
            // plus "update.json".
            val configFileUrl = remoteConfigurationUrlProvider.getCDNUrl(appName , appConfig.environmentType) +
                    configRepoBranch +
                    (if (configRepoBranch.isNotBlank()) "/" else "") +
                    updateManagerConfigPath

            remoteConfigurationDelegate.fetchConfigurationWithUrl(configFileUrl, object : ICompletionCallback<JSONObject> {

                override fun onSuccess(configData: JSONObject) {

                    //File is downloaded, compare app version info to the data in the update manager config file
                    val comparisonResultData = appUpdateHelper.compareAppInfoToUpdateConfig(
                        appConfig.applicationContext, contextDelegate, configData
                    )
                    // The swap happens before any postValue below, so the result lands in the new
                    // instance, which is the one displayAppUpdate observes when it is called
                    // later.
                    if (comparisonResultData is UpdateManagerComparisonResult.ShowNonBlocking &&
                        !updateManagerAppInfoComparisonData.hasObservers()) {
                        updateManagerAppInfoComparisonData = SingleLiveEvent<UpdateManagerComparisonResult>()
                    }

                    //Check if localized strings file should be used.
                    val localizedStringsEnabled = if (configData.has("localizedStrings")) configData.getBoolean("localizedStrings") else false

                    val appInfo = contextDelegate.hostAppInfo
                    val appLocale = appInfo?.locale
                    // Localization needs all three: a host locale, "localizedStrings" set to true
                    // in the config (a missing key counts as false), and a Show result with both
                    // title and message present.
                    if (appLocale != null && localizedStringsEnabled && comparisonResultData.canBeLocalized()) {
                        //Fetch localized string file, overwrite values as necessary
                        val localizedStringsurl = remoteConfigurationUrlProvider.getLocalizedStringsUrl(appName,
                            appConfig.environmentType, appLocale, configRepoBranch
                        )

                        //Title and message are used as keys into the localized strings file
                        val defaultTitle = comparisonResultData.title
                        // Captured before the second fetch because both handlers below overwrite
                        // title and message on the same result object, and these values are the
                        // lookup keys.
                        val defaultMessage = comparisonResultData.message

                        remoteConfigurationDelegate.fetchConfigurationWithUrl(localizedStringsurl, object : ICompletionCallback<JSONObject> {

                            override fun onSuccess(stringsJSON: JSONObject) {

                                // A key absent from the strings file gives null rather than the
                                // key text: with {"t":"Hola"}, title "t" and message "m", title
                                // becomes "Hola" and message becomes null, which displayAppUpdate
                                // replaces with its string resource.
                                comparisonResultData.title = if(defaultTitle != null && stringsJSON.has(defaultTitle)) stringsJSON.getString(defaultTitle) else null
                                comparisonResultData.message = if(defaultMessage != null && stringsJSON.has(defaultMessage)) stringsJSON.getString(defaultMessage) else null
                                MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellAppUpdateManagerInitialize",
                                    false,
                                    CIStatus.SUCCESS,
                                    mutableMapOf("appShellCapabilityVersion" to "9.0.1"))
                                updateManagerAppInfoComparisonData.postValue(comparisonResultData)
                            }

                            // A failed strings fetch still posts the comparison result, so the
                            // prompt is shown with cleared text; only the timer records FAILURE.
                            override fun onFailure(obj: AppShellError) {

                                Logger.logError(TAG, "App Update Manager: Failed to get localized string when calling computeUpdateManagerUserComparison")
                                MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellAppUpdateManagerInitialize",
                                    false,
                                    CIStatus.FAILURE,
                                    mutableMapOf("appShellCapabilityVersion" to "9.0.1"))

                                //Use default strings
                                comparisonResultData.title = null
                                comparisonResultData.message = null
                                updateManagerAppInfoComparisonData.postValue(comparisonResultData)
                            }
                        })
                    } else {

                        // No localization applies here, so the result is posted with the config's
                        // own title and message.
                        MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellAppUpdateManagerInitialize",
                            false,
                            CIStatus.SUCCESS,
                            mutableMapOf("appShellCapabilityVersion" to "9.0.1"))
                        updateManagerAppInfoComparisonData.postValue(comparisonResultData)
                    }
                }

                // Posts an Error wrapping the fetch's own AppShellError, which displayAppUpdate
                // passes to its callback's onFailure.
                override fun onFailure(obj: AppShellError) {

                    Logger.logError(TAG, "App Update Manager: RemoteConfig configuration fetching failed")
                    MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellAppUpdateManagerInitialize",
                        false,
                        CIStatus.FAILURE,
                        mutableMapOf("appShellCapabilityVersion" to "9.0.1"))

                    //Post error data
                    updateManagerAppInfoComparisonData.postValue(UpdateManagerComparisonResult.Error(obj))
                }
            })
        } else {

            Logger.logError(TAG, "App Update Manager: AppName or update manager config file path is missing when calling computeUpdateManagerUserComparison")
            MetricUtils.endCustomerInteractionTimerWithPublishAndLog("ShellAppUpdateManagerInitialize",
                false,
                CIStatus.FAILURE,
                mutableMapOf("appShellCapabilityVersion" to "9.0.1"))
            updateManagerAppInfoComparisonData.postValue(
                UpdateManagerComparisonResult.Error(
                    AppShellError(
                        "com.intuit.appshell",
                        AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                        "App Update Manager: AppName or update manager config file path is missing when calling computeUpdateManagerUserComparison"
                    )
                )
            )
        }
    }

    /**
     * Each call adds another observer to the shared LiveData; LiveData delivers its latest value
     * once the owner is active, so a result posted before this call is still handled.
     */
    override fun displayAppUpdate(
        lifecycleOwner: LifecycleOwner,
        activityContext: Context,
        callback: ICompletionCallback<Boolean>,
        iconDrawableResourceOverride: Int,
        hideDialogIcon: Boolean,
        titleOverride: String?,
        messageOverride: String?,
        urlOverride: String?
    ) {

        updateManagerAppInfoComparisonData.observe(lifecycleOwner, { compareResult ->

            if (compareResult is UpdateManagerComparisonResult.ShowBlocking) {

                Logger.logDebug(TAG, "App Update Manager: Showing blocking warning update")
                // Text resolves in order: caller override, then the config or localized value,
                // then a bundled string resource. A non-positive icon override, such as the
                // interface default -1, selects the warning icon, and true marks the dialog as
                // blocking.
                appUpdateHelper.showUpdateUI(activityContext, if (iconDrawableResourceOverride > 0) iconDrawableResourceOverride else R.drawable.icon_warning,
                    hideDialogIcon,
                    titleOverride ?: compareResult.title ?: activityContext.getString(R.string.update_warning_ui_title),
                    messageOverride ?: compareResult.message ?: activityContext.getString(R.string.default_blocking_message),
                    urlOverride ?: compareResult.url,
                    true,
                    callback
                )

            } else if (compareResult is UpdateManagerComparisonResult.ShowNonBlocking) {

                Logger.logDebug(TAG, "App Update Manager: Showing non-blocking warning update")
                // Same resolution as the blocking case, but with the non-blocking default message
                // and blocking set to false.
                appUpdateHelper.showUpdateUI(activityContext, if (iconDrawableResourceOverride > 0) iconDrawableResourceOverride else R.drawable.icon_warning,
                    hideDialogIcon,
                    titleOverride ?: compareResult.title ?: activityContext.getString(R.string.update_warning_ui_title),
                    messageOverride ?: compareResult.message ?: activityContext.getString(R.string.default_nonblocking_message),
                    urlOverride ?: compareResult.url,
                    false,
                    callback)
            } else if (compareResult is UpdateManagerComparisonResult.Error){

                callback.onFailure(compareResult.error)
            }
            else {

                // Any other result type means no prompt is needed, reported as onSuccess(false).
                Logger.logDebug(TAG, "App Update Manager: User does not need update warning")
                callback.onSuccess(false)
            }
        })
    }

    companion object {

        /**
         * Log tag for every message in this class.
         */
        private const val TAG = "AppUpdateManager"
    }
}
