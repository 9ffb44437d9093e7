/*
 * Reads a whole file, found by file-system path, and returns it as UTF-8 text.
 */
package com.intuit.payroll.utils

import java.io.File
import java.io.FileInputStream

object PayrollMockUtils {
    fun getJsonFromAssets(filename: String): String {
        val res = File(filename)
        val fileInputStream = FileInputStream(res)
        // use closes the stream even when readBytes throws.
        return fileInputStream.use { it.readBytes() }.toString(Charsets.UTF_8)
    }
}
