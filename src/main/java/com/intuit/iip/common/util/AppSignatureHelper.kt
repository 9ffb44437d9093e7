package com.intuit.iip.common.util

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

/**
 * Reads the signing certificates of an installed package.
 */
object AppSignatureHelper {
    /**
     * The package's signatures: its current signing certificate history on API 28 and later, its
     * signatures before that. Empty when the package shows none.
     */
    @Suppress("DEPRECATION")
    fun getSignatures(packageManager: PackageManager, packageName: String): List<Signature> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
            when {
                signingInfo == null -> emptyList()
                signingInfo.hasMultipleSigners() -> signingInfo.apkContentsSigners.toList()
                else -> signingInfo.signingCertificateHistory.toList()
            }
        } else {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.toList().orEmpty()
        }
}
