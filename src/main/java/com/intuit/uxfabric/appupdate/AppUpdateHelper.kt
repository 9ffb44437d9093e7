package com.intuit.uxfabric.appupdate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.utils.AppShellErrorCodes
import com.intuit.uxfabric.utils.Logger
import org.json.JSONArray
import org.json.JSONObject

internal object AppUpdateHelper: IAppUpdateHelper {
    private const val GOOGLE_PLAY_APPS_URL = "http://play.google.com/store/apps"
    private const val TAG = "AppUpdateHelper"

    // Returns the dialog content (title, message, UrlToGoTo, Blocking)
    override fun compareAppInfoToUpdateConfig(
        appContext: Context,
        contextDelegate: IContextDelegate,
        updateManagerConfigFileData: JSONObject
    ): UpdateManagerComparisonResult {
        // Without host app info, any set that requires appName, appId, appToken, locale, sku or
        // appVersionRanges is skipped.
        val userAppInfo = contextDelegate.getHostAppInfo()

        // getJSONArray throws JSONException when the key is missing or not an array, and that
        // exception is not turned into an Error result here.
        var compatibilitySetArray = updateManagerConfigFileData.getJSONArray("update-warning-requirement-sets")

        var ruleFound = false
        var ruleIsBlocking = false
        var ruleTitle: String? = null
        var ruleMessageString: String? = null
        var ruleUrlToGoTo: String? = null
        // Null means either no winner yet or a winner without a priority; in both cases the next
        // matching set replaces it.
        var rulePriority: Int? = null

        for(index in 0 until compatibilitySetArray.length()) {
            val requirementSet = compatibilitySetArray.getJSONObject(index)

            // Allow for empty objects in the config file, just skip over them.
            if (requirementSet.length() == 0) {
                continue
            }

            // Config List/Array Fields
            val appNameString: String? =            if(requirementSet.has("appName")) { requirementSet.getString("appName") } else { null }
            val appVersionRanges: JSONArray? =      if(requirementSet.has("appVersionRanges")) { requirementSet.getJSONArray("appVersionRanges") } else { null }
            val osVersionRanges: JSONArray? =       if(requirementSet.has("osVersionRanges")) { requirementSet.getJSONArray("osVersionRanges") } else { null }
            val appIdString: String? =              if(requirementSet.has("appId")) { requirementSet.getString("appId") } else { null }
            val appTokenString: String? =           if(requirementSet.has("appToken")) { requirementSet.getString("appToken")} else { null }
            // Entries are compared exactly, case-sensitive, with the country of the host locale
            // only; a null country never matches.
            val locale: JSONArray? =                if(requirementSet.has("locale")) { requirementSet.getJSONArray("locale")} else { null }
            // Compared against the toString() of the host buildType; with no host app info that
            // text is "null".
            val buildTypeString: String? =          if(requirementSet.has("buildType")) { requirementSet.getString("buildType")} else { null }
            val skuString: String? =                if(requirementSet.has("sku")) { requirementSet.getString("sku")} else { null }
            // Only the exact text "Android" matches.
            val platformString: String? =           if(requirementSet.has("platform")) { requirementSet.getString("platform")} else { null }

            // Both comparisons run before the set's other fields are checked. A malformed range in
            // any non-empty set therefore aborts the whole evaluation, even after an earlier set
            // has matched.
            val appVersionRangeComparisonResult = isVersionInRanges(userAppInfo?.appVersion, appVersionRanges)
            // The OS release string goes through the same numeric part comparison, so a
            // non-numeric part yields ERROR.
            val osVersionRangeComparisonResult = isVersionInRanges(Build.VERSION.RELEASE, osVersionRanges)

            if (appVersionRangeComparisonResult == VersionRangeComparisonResult.ERROR || osVersionRangeComparisonResult == VersionRangeComparisonResult.ERROR) {
                // log error
                val errorMessage = "App Update Manager: User and App Update Manager Config File comparison error. Please check your updateManagerConfigFile.json appVersionRanges"
                Logger.logError(TAG, errorMessage)
                val appShellError = AppShellError("com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                    errorMessage
                )
                return UpdateManagerComparisonResult.Error(appShellError)
            }

            // If all fields are missing, the set matches nothing; keep processing
            if (appNameString == null &&
                    appVersionRanges == null &&
                    osVersionRanges == null &&
                    appIdString == null &&
                    appTokenString == null &&
                    locale == null &&
                    buildTypeString == null &&
                    skuString == null &&
                    platformString == null) {
                continue
            }

            // A condition is true if either the value isn't provided or if the value compares to the users app information

            // Ensure the appName matches the update config file if included
            if (appNameString != null && userAppInfo?.appName != appNameString) { continue }
            // Ensure the userVersion is in the range of any supplied in the update config file if included
            if (appVersionRanges != null && appVersionRangeComparisonResult != VersionRangeComparisonResult.WITHIN_RANGE) { continue }
            // Ensure the android OS version is within any supplied ranges if included
            if (osVersionRanges != null && osVersionRangeComparisonResult != VersionRangeComparisonResult.WITHIN_RANGE) { continue }
            // if included, the appId must match in order for the update rule to apply
            if (appIdString != null && userAppInfo?.appID != appIdString) { continue }
            // if included, the appToken must match to apply update warning rule
            if (appTokenString != null && userAppInfo?.appToken != appTokenString) { continue }
            // if included, the locale must match to apply update warning rule
            if (locale != null && !containsString(locale, userAppInfo?.locale?.country)) { continue }
            // if included, the buildType must match to apply update warning rule
            if (buildTypeString != null && userAppInfo?.buildType.toString() != buildTypeString) { continue }
            // if included, the sku must match to apply update warning rule
            if (skuString != null && userAppInfo?.sku != skuString) { continue }
            // If the platform is included make sure it's Android
            if (platformString != null && "Android" != platformString) { continue }

            // At this point we have met all conditions in the rule

            // Generate the warning screen configuration
            // As we process rules from the file, we want any blocking rule to be true if any rule is blocking. We default blocking to false, so if it's true, we keep it
            if (!ruleIsBlocking) { ruleIsBlocking = if(requirementSet.has("blocking")) { requirementSet.getBoolean("blocking") } else { false } }   // if there was already a winning rule that was blocking, we want to respect that
            // Blocking above ignores priority: any matching set with blocking true makes the
            // result blocking, even when another set supplies the title, message and url.
            val title: String? = if(requirementSet.has("title")) { requirementSet.getString("title") } else { null }
            val messageString: String? = if(requirementSet.has("message")) { requirementSet.getString("message") } else { null }
            val urlToGoTo: String? = if(requirementSet.has("url")) { requirementSet.getString("url") } else { null }
            // A lower number outranks a higher one.
            val priority: Int? = if(requirementSet.has("priority")) { requirementSet.getInt("priority") } else { null }
            ruleFound = true

            // This rule replaces the current winner when the winner has no priority,
            // or when this rule declares a priority less than or equal to the winner's (ties go to the later rule).
            // Only the fields this rule provides overwrite the winner's title, message and url.
            if (rulePriority == null || (priority != null && priority <= rulePriority)) {
                if (title != null) { ruleTitle = title }
                if (messageString != null) { ruleMessageString = messageString }
                if (urlToGoTo != null) { ruleUrlToGoTo = urlToGoTo }
                rulePriority = priority
            }
        }

        // No matching rule, nothing to show
        if (!ruleFound) {
            return UpdateManagerComparisonResult.DontShow()
        }

        // Non-blocking warning, falling back to defaults for any missing field
        else if (!ruleIsBlocking) {
            if (ruleTitle == null) { ruleTitle = appContext.getString(R.string.update_warning_ui_title) }
            if (ruleMessageString == null) { ruleMessageString = appContext.getString(R.string.default_nonblocking_message) }
            if (ruleUrlToGoTo == null) { ruleUrlToGoTo = GOOGLE_PLAY_APPS_URL }
            return UpdateManagerComparisonResult.ShowNonBlocking(ruleTitle, ruleMessageString, ruleUrlToGoTo)
        }
        // If the customer didn't provide a title use our default title, else use what they provide
        // If the customer didn't provide a message, use our default message, different based on us being non blocking or not, else use what they provide
        // If the customer didn't provide a urlToGoTo, use our default of "http://play.google.com/store/apps", else use what they provide

        // blocking message
        else {
            if (ruleTitle == null) { ruleTitle = appContext.getString(R.string.update_warning_ui_title) }
            if (ruleMessageString == null) { ruleMessageString = appContext.getString(R.string.default_blocking_message) }
            if (ruleUrlToGoTo == null) { ruleUrlToGoTo = GOOGLE_PLAY_APPS_URL }
            return UpdateManagerComparisonResult.ShowBlocking(ruleTitle, ruleMessageString, ruleUrlToGoTo)
        }
    }

    // This creates and shows a dialog prompting the user to open the given url and update the app
    @SkipCoverageGenerated
    override fun showUpdateUI(
            activityContext: Context,
            iconDrawableResource: Int,
            hideDialogIcon: Boolean,
            title: String,
            message: String,
            url: String,
            blocking: Boolean,
            callback: ICompletionCallback<Boolean>) {

        // The dialog is not cancelable, so back presses and outside touches never close it. A
        // blocking dialog also gets no dismiss button, which leaves Update as its only button.
        var alertDialog: AlertDialog.Builder = AlertDialog.Builder(activityContext, R.style.AppUpdateDialogDefaultStyle)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                // This can be a URL to a web page that provides information on how to update the app/android, but ideally it should be the google play store product details page for the app.
                .setPositiveButton(activityContext.getString(R.string.update_warning_ui_update_button_text)) { dialog, which ->
                    Logger.logDebug(TAG, "App Update Manager: User clicked update for update warning")
                    // Success is reported before the view intent is started.
                    callback.onSuccess(true)
                    // Open the link
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    ContextCompat.startActivity(activityContext, intent, null)
                }
        // hideDialogIcon takes precedence over iconDrawableResource.
        if (hideDialogIcon) {
            alertDialog.setIcon(null)
        } else {
            alertDialog.setIcon(iconDrawableResource)
        }

        if (!blocking) {
            alertDialog.setNegativeButton(activityContext.getString(R.string.update_warning_ui_dismiss_button_text)) { dialog, which ->
                Logger.logDebug(TAG, "App Update Manager: User clicked dismiss for update warning")
                // False means the user declined; a blocking dialog never reports false.
                callback.onSuccess(false)
                // Clicking dismiss should just close the dialog
                dialog.dismiss()
            }
        }

        // Exceptions from show() go to onFailure instead of propagating, and in that case no
        // button callback runs.
        try {
            alertDialog.show()
        } catch(ex: Exception) {
            val errorMessage = "App Update Manager: Error when trying to display update warning modal dialog. Perhaps the activity you are trying to show the update warning in is not themed with an IDS approved theme like R.style.IdsIntuitTheme"
            Logger.logError(TAG, errorMessage)
            val appShellError = AppShellError("com.intuit.appshell",
                    AppShellErrorCodes.AppShellErrorCode.ConfigServiceError.value,
                    errorMessage
            )
            callback.onFailure(appShellError)

        }
    }

    // region Version helpers
        private fun containsString(array: JSONArray, stringToFind : String?) : Boolean {
            // A null value never matches; otherwise matching is exact and case-sensitive.
            if (stringToFind == null) { return false }
            for(index in 0 until array.length()) {
                if (array.getString(index) == stringToFind) {
                    return true
                }
            }
            return false
        }

        fun isVersionInRanges(versionToCompare: String?, versionRanges: JSONArray?): VersionRangeComparisonResult {
            // A missing version or missing ranges gives NOT_WITHIN_RANGE, never ERROR.
            if (versionRanges == null || versionToCompare == null) return VersionRangeComparisonResult.NOT_WITHIN_RANGE
            // For each version range we support, let's check if the users version is in any of the ranges
            for (index in 0 until versionRanges.length()) {
                val range = versionRanges.getString(index)

                // An entry containing "-" is treated as a range. A single entry is compared as
                // text, not numerically, so "1.0" does not match "1.0.0", while "*" matches any
                // version. Entries are checked in order and the first match wins. An ERROR ends
                // the scan even if a later entry would match.
                if (range.contains("-")) {
                    // Splits at whichever delimiter occurs first, so "1.0-2.0" and "1.0 - 2.0"
                    // both give "1.0" and "2.0". Only the first two pieces are used, so the "3" in
                    // "1-2-3" is ignored. A stray space, as in "1.0 -2.0", leaves "1.0 ", whose "0
                    // " part fails to parse and yields ERROR.
                    val minVersionAndMaxVersion = range.split("-", " - ")
                    val minVersion = minVersionAndMaxVersion[0]
                    val maxVersion = minVersionAndMaxVersion[1]

                    // Both bounds are inclusive: "1.0-2.0" contains "1.5", "2" and "2.0.0".
                    val isGreaterThanTheMinVersion: VersionComparisonResult = versionCompare(versionToCompare, minVersion)
                    val isLessThanMaxVersion: VersionComparisonResult = versionCompare(versionToCompare, maxVersion)

                    // If there was any error doing the comparisons, exit
                    if (isGreaterThanTheMinVersion == VersionComparisonResult.ERROR || isLessThanMaxVersion == VersionComparisonResult.ERROR) {
                        return VersionRangeComparisonResult.ERROR
                    }

                    // If the users app version is greater than or equal to the min version and less than or equal to the max version, then it is in this range.
                    if((isGreaterThanTheMinVersion == VersionComparisonResult.EQUAL || isGreaterThanTheMinVersion == VersionComparisonResult.GREATER_THAN) &&
                        (isLessThanMaxVersion == VersionComparisonResult.EQUAL || isLessThanMaxVersion == VersionComparisonResult.LESS_THAN)) { return VersionRangeComparisonResult.WITHIN_RANGE } // It's within the range, we support this users app version.
                } else { // There is only one version to check, not a range. So let's just make sure they match
                    // If the user version matches one of the versions in the array of versions, or the entry is "*", then this is true
                    if (versionToCompare == range || range == "*") { return VersionRangeComparisonResult.WITHIN_RANGE }
                }
            }
            // Also returned for an empty array, so an empty appVersionRanges or osVersionRanges
            // never matches.
            return VersionRangeComparisonResult.NOT_WITHIN_RANGE // Maybe it wasn't in this range or maybe it wasn't in any of the ranges...
        }

        // If they are different lengths, the shorter one is extended to the length of the longer one by padding the end with zeros.
        // If the lengths match, we simply compare parts.
        // for a non build version, this would be like 1.0.0.5 = 1.0.0.5.0.0.
        // A "*" part matches any part. If any other part is not an integer, returns VersionComparisonResult.ERROR
        // Returns VersionComparisonResult.EQUAL if all parts match, GREATER_THAN if version1 is greater, LESS_THAN if version1 is smaller
        fun versionCompare(version1: String, version2: String) : VersionComparisonResult {
            val versionOneParts : MutableList<String> = version1.split(".").toMutableList()
            val versionTwoParts : MutableList<String> = version2.split(".").toMutableList()

            if (versionOneParts.size != versionTwoParts.size) {
                while (versionOneParts.size > versionTwoParts.size) {
                    // Padding adds "0", not "*", so a wildcard covers only its own position. For
                    // example, "1.7.3" against "1.*" is compared as against "1.*.0" and comes out
                    // GREATER_THAN.
                    versionTwoParts.add("0")
                }
                while (versionTwoParts.size > versionOneParts.size) {
                    versionOneParts.add("0")
                }
            }

            for(partIndex in 0 until versionOneParts.size) {
                try {
                    val versionOnePart = versionOneParts[partIndex]
                    val versionTwoPart = versionTwoParts[partIndex]

                    if (versionOnePart == "*" || versionTwoPart == "*"){
                        continue
                    }
                    else {
                        // Empty parts ("1..2" or a trailing "."), whitespace and values outside
                        // the Int range throw NumberFormatException and give ERROR.
                        val versionOnePartInt = versionOnePart.toInt()
                        val versionTwoPartInt = versionTwoPart.toInt()
                        if (versionOnePartInt > versionTwoPartInt) {
                            // version1 is greater than version2
                            return VersionComparisonResult.GREATER_THAN
                        } else if (versionOnePartInt < versionTwoPartInt) {
                            // version1 is less than version2
                            return VersionComparisonResult.LESS_THAN
                        }
                        // Else the ints are equal and we keep looping, which at the end we will return equal
                    }
                }
                catch(e: NumberFormatException) {
                    // log error
                    val errorMessage = "App Update Manager: User and App Update Manager Config File comparison error. Please check your updateManagerConfigFile.json appVersionRanges"
                    Logger.logError(TAG, errorMessage)
                    return VersionComparisonResult.ERROR
                }
            }
            // Also reached when every differing position held "*".
            return VersionComparisonResult.EQUAL
        }
    //endregion
}
