/*
 * Builds and uploads a problem report: a text block of account, capability, device and app
 * details, plus a zip of logs, databases and photos, posted as a multipart form. sendAsync
 * launches send on an IO coroutine and reports success when that job finishes without an
 * exception. send gathers the text with getReportInformation, waits on LogPublisher.awaitFlush,
 * builds the zip with getZipContents and posts both through RetrofitApi.tsink, throwing unless the
 * reply starts with SUCCESS. getZipContents orders attachments by the requested priority, writes
 * them with asZip, and drops the last entry and rezips while the archive exceeds MAX_UPLOAD_SIZE.
 */
package com.brivador.android.modules.network

import java.io.File
import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.intuit.payroll.PayrollCapability
import com.intuit.workforcecommons.auth.IntuitUserService
import com.intuit.workforcecommons.capabilities.CapabilityType
import com.intuit.workforcecommons.logging.FileLogger
import com.intuit.workforcecommons.logging.LogPublisher
import com.intuit.workforcecommons.util.mapOfNotNull
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.FcmService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.payroll.PayrollService
import com.brivador.android.rtb.modules.syncCenter.BrivaDorSyncError
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.PowerManagerHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.receivers.SystemUtil
import com.brivador.android.utils.toFormat
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Wraps a plain file as a FileAttachment so that files and PhotoAttachment share the Attachment
 * type that asZip writes.
 */
internal fun File.toAttachment() = FileAttachment(this)

object ReportAProblemService {

    // Limit in bytes (16,777,216) that the zip length is checked against; it is settable from
    // tests, so the drop-and-rezip loop can be forced with small files.
    @VisibleForTesting
    internal var MAX_UPLOAD_SIZE: Int = 16 * 1024 * 1024  // 16 MB.

    // The scope is created per call and is not tied to any lifecycle. invokeOnCompletion passes
    // null on normal completion and the exception on failure or cancellation, so a thrown
    // IllegalArgumentException, an I/O error or a cancel all yield onCompletion(false). The
    // callback runs on whichever thread completes the job, so UI work inside it needs its own
    // switch to the main thread.
    fun sendAsync(
        email: String? = null,
        notes: String? = null,
        images: List<BrivaDorPhoto> = emptyList(),
        attachmentPriority: ReportAProblemAttachmentPriority = ReportAProblemAttachmentPriority.UNSPECIFIED,
        logKey: String? = null,
        onCompletion: (success: Boolean) -> Unit
    ): Job = CoroutineScope(Dispatchers.IO)
        .launch { send(email, notes, images, attachmentPriority, logKey) }
        .apply { invokeOnCompletion { failureReason -> onCompletion(failureReason == null) } }

    // Switches to the IO dispatcher itself, so callers on any dispatcher can suspend on it; any
    // exception, including the failed-status check at the end, propagates to the caller.
    @WorkerThread
    suspend fun send(
        email: String? = null,
        notes: String? = null,
        images: List<BrivaDorPhoto> = emptyList(),
        attachmentPriority: ReportAProblemAttachmentPriority = ReportAProblemAttachmentPriority.UNSPECIFIED,
        logIdentifier: String? = null
    ) = withContext(Dispatchers.IO) {
        val context = BrivaDorMobile.getContext()
        val loggedInUser = UserService.getLoggedInUser()
        val deviceInformation = getReportInformation()

        TLog.info(deviceInformation)

        // This call must return before getZipContents reads the log files, so it has to stay ahead
        // of the zip step.
        LogPublisher.awaitFlush()

        // The returned zip may already have had low-priority attachments dropped to fit
        // MAX_UPLOAD_SIZE.
        val file = getZipContents(loggedInUser, images, attachmentPriority)
        // Null notes become empty, so in that case the notes part starts with two newlines
        // followed by the device information.
        val reportInformation = "${notes.orEmpty()}\n\n$deviceInformation"

        // Signed-out reports use fixed fallbacks; the username also names the zip, e.g.
        // login-debuginfo-<yyyyMMdd>.zip.
        val username = loggedInUser?.username ?: "login"
        val clientUrl = loggedInUser?.clientUrl ?: "loginreport"

        val versionName = with(SystemUtil) { context.packageManager.getPackageInfoCompat() }?.versionName
        val appVersion = "Android - ${versionName ?: "N/A"}"

        // Each value becomes a text/plain part named by its key. Because toRequestBody needs a
        // non-null String, the nullable log_identifier entry is left out when no identifier is
        // given. The email falls back from the argument, to the user's address, to a fixed
        // placeholder.
        val textParts = mapOfNotNull(
            "client_url" to clientUrl,
            "username" to username,
            "version" to appVersion,
            "notes" to reportInformation,
            "log_identifier" to logIdentifier,
            "email" to (email ?: loggedInUser?.email ?: "noemail@company.example")
        ).mapValues { (_, text) ->
            text.toRequestBody("text/plain".toMediaTypeOrNull())
        }
        // The zip is sent as the form field "upload" with a multipart/form-data body type.
        val filePart = MultipartBody.Part.createFormData(
            "upload",
            "${username}-debuginfo-${Date().toFormat("yyyyMMdd")}.zip",
            file.asRequestBody(MultipartBody.FORM)
        )

        val response = RetrofitApi.tsink.upload(textParts, filePart)

        // The body is read fully and split on "|", and only the first field is checked:
        // "SUCCESS|..." passes, while an empty body yields one empty field and fails.
        val status = response.string().split("|").getOrNull(0)
        if (status != "SUCCESS") {
            throw IllegalArgumentException("Failed response received")
        }
    }

    // Builds the report text section by section. Sections about the signed-in user, the FCM token
    // and the tab layout are added only when loggedInUser is non-null, and subscription details
    // are added only for admins.
    private fun getReportInformation(): String {
        val context = BrivaDorMobile.getContext()
        val loggedInUser = UserService.getLoggedInUser()
        val loggedInUserId = loggedInUser?.apiId
        // The stored company id is read only when someone is signed in; otherwise it is N/A.
        val clientId = if (loggedInUser == null) "N/A" else PreferenceService.get("company_id", "N/A")

        val packageInfo = with(SystemUtil) { context.packageManager.getPackageInfoCompat() }
        val versionName = packageInfo?.versionName ?: "N/A"
        val appVersion = "Android - $versionName"

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // getMemoryInfo fills the passed object in place, and also keeps that filled instance for
        // the lowMemory flag.
        val memoryInfo = ActivityManager.MemoryInfo().also(activityManager::getMemoryInfo)

        val googlePlayServicesAvailable = SystemUtil.areGooglePlayServicesAvailable()
        // The Play Services package info is looked up only when the services are available;
        // otherwise the version code below falls back to 0.
        val googlePlayServicesPackageInfo = if (googlePlayServicesAvailable) {
            with(SystemUtil) { context.packageManager.getPackageInfoCompat("com.google.android.gms") }
        } else null

        val googlePlayServicesVersionCode = googlePlayServicesPackageInfo?.versionCode ?: 0
        // Only three modes are mapped, so off, and the default 0 used when the setting can't be
        // read, both print Unknown.
        val locationMode = when (Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, 0)) {
            Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> "Battery Saving"
            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> "High Accuracy"
            Settings.Secure.LOCATION_MODE_SENSORS_ONLY -> "Sensors Only"
            else -> "Unknown"
        }

        val locationPermission = if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) "Granted" else "Denied"
        val powerSaving = if (PowerManagerHelper.isInPowerSaveMode) "Enabled" else "Disabled"
        val batteryOptimization = if (SystemUtil.isBatteryOptimizationDisabled()) "Disabled" else "Enabled"
        // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (Q); older versions report N/A.
        val locationBackgroundPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) "Granted" else "Denied"
        } else "N/A"

        val rememberSelection = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("remember_timesheet_selections", false)

        val deviceStorage = getDeviceStorageSize()
        val deviceRemainingStorage = getDeviceRemainingStorageSize()
        // Sizes arrive in MB, and dividing by 1024.0 gives GB with two decimals, e.g. 65536 MB
        // prints 64.00.
        val deviceStorageGB = "%.2f".format(deviceStorage / 1024.0)
        val deviceRemainingStorageGB = "%.2f".format(deviceRemainingStorage / 1024.0)

        val builder = StringBuilder()

        val intuitUserInfo = IntuitUserService.getUserInfo()
        val intuitFirstName = intuitUserInfo?.firstName ?: "N/A"
        val intuitLastName = intuitUserInfo?.lastName ?: "N/A"
        val intuitEmail = intuitUserInfo?.email ?: "N/A"
        val intuitUserId = intuitUserInfo?.userId ?: "N/A"

        // Every section goes through the private plusAssign below, and trimIndent strips each
        // block's shared indentation and its blank first and last lines.
        builder.plusAssign("""
                👥 INTUIT ACCOUNT INFORMATION 👥
                - First Name: $intuitFirstName
                - Last Name: $intuitLastName
                - Email: $intuitEmail
                - User ID: $intuitUserId
                
                👀 CAPABILITY INFORMATION 👀
                - Is Time User: ${if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) "YES" else "NO"}
                - Is Payroll User: ${if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)) "YES" else "NO"}
                - Capabilities Enabled: [${CapabilityService.getEnabledCapsAnalytics()}]
                - Capabilities Loaded: [${CapabilityService.getLoadedCapsAnalytics()}]
                - Capabilities Ever Enabled: [${CapabilityService.getEverEnabledCapsAnalytics()}]
            """.trimIndent())

        if (loggedInUser != null) {
            val currentUserIsAdmin = PermissionService.isCurrentUserAdmin()

            val time2_0Enabled = if (Prefs.time2_0Enabled) "YES" else "NO"
            val isCurrentUserAdmin = if (currentUserIsAdmin) "YES" else "NO"
            // Archived is reported as the inverse of the user's active flag.
            val isArchived = if (loggedInUser.active) "NO" else "YES"
            val hasMobileTimeEntryPermission = if (PermissionService.hasMobileTimeEntryPermission()) "YES" else "NO"
            builder.plusAssign("""
                
                ⌚️ TIME CAPABILITY USER INFORMATION ⌚️
                - Name: ${loggedInUser.fullName}
                - Username: ${loggedInUser.username}
                - BrivaDor User ID: $loggedInUserId
                - Client URL: ${loggedInUser.clientUrl}
                - Client ID: $clientId
                - Unique ID: ${clientId}_$loggedInUserId
                - Time 2.0: $time2_0Enabled
                - Is Admin: $isCurrentUserAdmin
                - Is Archived: $isArchived
                - Mobile Time Entry Permission: $hasMobileTimeEntryPermission
            """.trimIndent())

            // The sync error lines appear only when a current sync error exists.
            BrivaDorSyncError.getCurrentSyncError()?.let {
                builder.plusAssign("""
                - Last Sync Error: ${it.mTime}
                - Last Sync Error Endpoint: ${it.endpoint}
                - Last Sync Error Object: item table: ${it.blockingItemTableName} item id: ${it.blockingItemId}
                """.trimIndent())
            }

            builder.plusAssign("""
                - # of Unsynced Timesheets: ${TimesheetDao.getAllUnsynchronizedLocalIds().size}
                - Two way sync enabled: ${if (PayrollService.isTwoWaySyncEnabled()) "YES" else "NO"}
                - Show Admin Crew: ${if (PreferenceService.isShowingAdminCrew(loggedInUser.id)) "YES" else "NO"}
                - Remember Selections: ${if (rememberSelection) "YES" else "NO"}
                
            """.trimIndent())

            if (currentUserIsAdmin) {
                // Shown only for admins who also have a locally stored subscription.
                TimeDatabase.subscriptionDao.getLocalSubscription()?.let {
                    builder.plusAssign("""
                        📄 TIME CAPABILITY ACCOUNT INFORMATION 📄
                        - Exempt From Billing: ${if (it.isExemptFromBilling) "Exempt" else "Not Exempt"}
                        - Billing Status: ${if (it.isPaying) "Paying" else "Not Paying"}
                        - Trial Status: ${if (it.trialEnded()) "Expired Trial" else "Still in Trial"}
                        
                    """.trimIndent())
                }
            }
        }

        builder.plusAssign(""" 
                💰 PAYROLL CAPABILITY INFORMATION 💰
                - Payroll Company Region: ${PayrollCapability.region}
                - Payroll Desktop: ${if (PayrollCapability.isDesktop) "YES" else "NO"}
                
                📱 DEVICE INFORMATION 📱
                - Device Timezone: ${BrivaDorDataHelper.getDeviceTimezone()}
                - Device Model Name: ${Build.MODEL}
                - Device Manufacturer: ${Build.MANUFACTURER}
                - Device Brand: ${Build.BRAND}
            """.trimIndent())

        if (loggedInUser != null) {
            // Placed between the device brand and OS version lines, and only for a signed-in user.
            builder.plusAssign("- FCM Token ID: ${FcmService.getFcmToken()}")
        }

        builder.plusAssign("""
            - Android OS Version: ${Build.VERSION.RELEASE}
            - Low memory: ${if (memoryInfo.lowMemory) "YES" else "NO"}
            - Device storage: $deviceStorage MB ($deviceStorageGB GB)
            - Device remaining storage: $deviceRemainingStorage MB ($deviceRemainingStorageGB GB)
            - Location Mode: $locationMode
            - Location Permission: $locationPermission
            - Location Background Permission: $locationBackgroundPermission
            - Power Saving Mode: $powerSaving
            - Battery Optimization: $batteryOptimization
            - Carrier Name: ${telephonyManager.networkOperatorName}
            - Carrier Mobile Country+Network Code: ${telephonyManager.networkOperator}
            - Carrier Iso Country Code: ${telephonyManager.networkCountryIso}
            
            🛠 APPLICATION INFORMATION 🛠
            - App Version: $appVersion
            - Device Identifier: ${BrivaDorDataHelper.getDeviceIdentifierBetter()}
            - Google Play Services Available: ${if (googlePlayServicesAvailable) "YES" else "NO"}
            - Google Play Services Version: $googlePlayServicesVersionCode
        """.trimIndent())

        if (loggedInUser != null) {
            val (tabsInBottomBar, tabsInMoreMenu) = TabConfiguration.getTabBreakdown()

            builder.plusAssign("""
                - Tabs in bottom bar: $tabsInBottomBar
                - Tabs in more menu: $tabsInMoreMenu
            """.trimIndent())
        }

        return builder.toString()
    }

    private fun getDeviceStorageSize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Total size of the data partition: block count times block size, truncated to MB;
        // 16,000,000 blocks of 4096 bytes give 62,500 MB.
        return stat.blockCountLong * stat.blockSizeLong / (1024 * 1024)
    }

    private fun getDeviceRemainingStorageSize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Same arithmetic as above, but using the blocks available to apps rather than the total.
        return stat.availableBlocksLong * stat.blockSizeLong / (1024 * 1024)
    }

    // The trailing newline keeps consecutive sections on separate lines.
    private fun StringBuilder.plusAssign(string: String) {
        this.append(string).append('\n')
    }

    @WorkerThread
    private fun getZipContents(
        user: DbUser?,
        images: List<BrivaDorPhoto>,
        attachmentPriority: ReportAProblemAttachmentPriority
    ): File {
        val context = BrivaDorMobile.getContext()
        // A fixed path in the cache directory, so each report overwrites the previous zip.
        val tempName = context.cacheDir.toString() + File.separator + "debugnfo.zip"
        val genericDatabaseFile = context.getDatabasePath("BrivaDorMobile.db")
        // The per-user database is attached only when a user is signed in.
        val userDatabaseFile = if (user == null) null else {
            context.getDatabasePath(DbHelper.getDatabaseFileName())
        }
        val (activeLogFile, rotatedLogFile) = FileLogger.getActiveAndInactiveLogFiles()
        // Photos without a URI are logged and skipped rather than failing the report.
        val photoAttachments = images.mapNotNull {
            it.uri?.let(::PhotoAttachment) ?: run {
                TLog.crit("File URI was null when attempting to attach a problem report!")
                null
            }
        }

        val priorityOrder = createAttachmentPriorityOrder(
            activeLogFile, rotatedLogFile, genericDatabaseFile, userDatabaseFile, photoAttachments, attachmentPriority
        )

        // Each pass rebuilds the whole zip from the current list. The single-entry check runs
        // before the size check, so a lone attachment is sent whatever its size. Otherwise, if the
        // zip exceeds MAX_UPLOAD_SIZE, the last and least important pair is removed and the loop
        // repeats. For example, with LOGS priority and no photos, a 20 MB zip first loses the
        // generic database and then the user database.
        var uploadFile: File
        do {
            uploadFile = asZip(priorityOrder, tempName)
            if (priorityOrder.size == 1) {
                // Just send it and see if it works. Can't drop anything else.
                TLog.warn(
                    "Our problem report (${uploadFile.length()} bytes) is probably still too large to send. " +
                        "But we can't shrink it any further, so attempting to send it anyway."
                )
                return uploadFile
            }
            if (uploadFile.length() > MAX_UPLOAD_SIZE) {
                val byteSize = uploadFile.length()
                // Removed pairs may hold a null attachment, hence the safe call on name.
                val (droppedFile, _) = priorityOrder.removeLast()
                TLog.warn(
                    "Upload payload is too large ($byteSize bytes). Dropping the least important file " +
                        "(${droppedFile?.name}) and trying again"
                )
                continue
            } else {
                return uploadFile
            }
        } while (true)
    }

    // Returns attachments most important first, since getZipContents drops from the end. The
    // generic database is always last and photos come just before it; the priority only reorders
    // the logs and the user database ahead of them.
    private fun createAttachmentPriorityOrder(
        activeLogFile: File?,
        rotatedLogFile: File?,
        genericDatabaseFile: File,
        userDatabaseFile: File?,
        imageFiles: List<PhotoAttachment>,
        sendPriority: ReportAProblemAttachmentPriority
    ): MutableList<Pair<Attachment?, String?>> {
        // These log pairs are never null themselves, even when the file is, so listOfNotNull keeps
        // them and asZip skips the null attachment.
        val activeLog = activeLogFile?.toAttachment() to "recent-log.log"
        val rotatedLog = rotatedLogFile?.toAttachment() to "rotated-log.log"
        // The pair is null when there is no user database, so listOfNotNull removes it; a null
        // name makes asZip use the file's own name.
        val userDb = userDatabaseFile?.let { it.toAttachment() to null }
        val genericDb = genericDatabaseFile.toAttachment() to null

        // Converted to an array so the photos can be spread into listOfNotNull between the other
        // entries.
        val photoAttachments = imageFiles.map { it to null as String? }.toTypedArray()

        return when (sendPriority) {
            ReportAProblemAttachmentPriority.LOGS -> listOfNotNull(activeLog, rotatedLog, userDb, *photoAttachments, genericDb)
            ReportAProblemAttachmentPriority.DATABASE -> listOfNotNull(userDb, activeLog, rotatedLog, *photoAttachments, genericDb)
            ReportAProblemAttachmentPriority.UNSPECIFIED -> listOfNotNull(activeLog, userDb, rotatedLog, *photoAttachments, genericDb)
        }.toMutableList()
    }

    // use closes the zip stream even when a copy throws. An exception such as
    // FileNotFoundException from PhotoAttachment escapes and fails the send. Two attachments with
    // the same entry name make putNextEntry throw ZipException.
    private fun asZip(attachments: List<Pair<Attachment?, String?>>, zipFilePath: String): File {
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFilePath))).use { zos ->
            for ((file, customName) in attachments) {
                if (file == null) continue
                zos.putNextEntry(ZipEntry(customName ?: file.name))
                // The entry is opened before the stream is fetched, so a null stream leaves an
                // empty entry under that name.
                val inputStream = file.getInputStream()
                if (inputStream == null) {
                    TLog.crit("Input stream could not be resolved for file with name: ${file.name}")
                    continue
                }
                // Only the input stream is closed here; the zip stream stays open for the next
                // entry.
                inputStream.use { it.copyTo(zos, 1024) }
            }
        }

        // A fresh File for the same path, whose length the caller compares with the limit.
        return File(zipFilePath)
    }
}
