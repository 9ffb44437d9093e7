/*
 * Returns the Android permission name for writing to external storage.
 */
package com.intuit.workforcecommons.permissions

import android.Manifest

object FilePermission {
    val necessaryFilePermission: String
        get() {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
}
