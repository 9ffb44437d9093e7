/*
 * Stores the decisions cache as one text file under the app's files directory; unless a name is
 * passed in, setCacheFile must run before reads or writes do anything.
 */
package com.intuit.authz.cache

import android.content.Context
import java.io.File
import java.io.IOException

internal class AndroidDecisionsCacheStorage(
    private val context: Context,
    private var cacheFileName: String? = null,
    private var cacheFile: File? =
        if (cacheFileName != null) File(context.filesDir.absolutePath, cacheFileName)
        else null
) : DecisionsCacheStorage {

    override fun setCacheFile(fileName: String) {
        cacheFileName = fileName
        cacheFile = File(context.filesDir.absolutePath, fileName)
        // Creates missing parent folders, since fileName may include subdirectories.
        if (cacheFile?.parentFile?.exists() == false) cacheFile?.parentFile?.mkdirs()
    }

    override fun decisionsExist(): Boolean = cacheFile?.exists() ?: false

    @Throws(IOException::class)
    override fun readDecisions(): String {
        // With no file set, this returns an empty string and writeDecisions does nothing.
        return cacheFile?.readText() ?: ""
    }

    @Throws(IOException::class)
    override fun writeDecisions(decisions: String) {
        cacheFile?.writeText(decisions)
    }
}
