/*
 * Reads the host app's label, version, package name and minimum SDK from the Context, plus the
 * current process id and the given offering id, once at construction for Gson to serialize. The
 * constructor is declared to throw NameNotFoundException from the package lookup.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.google.gson.annotations.SerializedName
import com.intuit.workforcecommons.util.getPackageInfoCompat

class HostAppData @Throws(PackageManager.NameNotFoundException::class) constructor(
    context: Context,
    offeringId: String
) {

    @SerializedName(value = "offeringId")
    val offeringId: String = offeringId

    @SerializedName(value = "name")
    val name: String

    @SerializedName(value = "version")
    val version: String

    @SerializedName(value = "packageName")
    val packageName: String

    @SerializedName(value = "processId")
    val processId: Int

    @SerializedName(value = "minSdkVersion")
    val minSdkVersion: Int

    init {
        val packageManager = context.packageManager
        // This local shadows the field, which is why the assignment below uses this.packageName.
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfoCompat(packageName)
        name = context.applicationInfo.loadLabel(context.packageManager).toString()
        // Missing values fall back to Unknown for strings and to -1 for minSdkVersion.
        version = packageInfo.versionName ?: "Unknown"
        this.packageName = packageInfo.packageName ?: "Unknown"
        // Process id of the process that builds the object.
        processId = Process.myPid()
        minSdkVersion = packageInfo.applicationInfo?.minSdkVersion ?: -1
    }
}
