/*
 * Holds the file list and the flags that the adapter and its holders read on each count, bind and
 * tap.
 */
package com.brivador.android.rtb.modules.fileExperience

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument

class FileExperienceConfig(
    var files: MutableList<BrivaDorDocument> = mutableListOf(),
    var canEdit: Boolean = false,
    var maxFiles: Int? = null,
    var isUsingExternalAddButton: Boolean = false,
    var requestHeaders: Map<String, String>? = null
) {
    var isEnabled: Boolean = true

    fun isShowingAddButton(): Boolean {
        return !isAtMaxFiles() && canEdit && !isUsingExternalAddButton
    }

    fun isAtMaxFiles(): Boolean {
        // A null maxFiles means no limit, and reaching the limit exactly counts, as with maxFiles
        // 2 and 2 files; each such check logs an error.
        maxFiles?.run {
            if (files.count() >= this) {
                WLog.error("User has reached the max file limit of $this")
                return true
            }
        }

        return false
    }
}
