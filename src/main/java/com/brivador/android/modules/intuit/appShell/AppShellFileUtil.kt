/*
 * Reads files bundled in the app's assets, either as a raw stream or as a whole UTF-8 string, by
 * joining the folder path and file name directly.
 */
package com.brivador.android.modules.intuit.appShell

import android.content.Context
import java.io.IOException
import java.io.InputStream

object AppShellFileUtil {

    @JvmStatic
    fun readFileFromAssets(pathInsideAssets:String, fileName:String, applicationContext: Context): String? {
        try
        {
            val `is` = readFileFromAssetsAsInputStream(pathInsideAssets, fileName, applicationContext)
            val size = `is`.available()

            val buffer = ByteArray(size)

            `is`.read(buffer)
            `is`.close()

            return String(buffer, charset("UTF-8"))
        }
        catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

    }

    @Throws(IOException::class)
    @JvmStatic
    fun readFileFromAssetsAsInputStream(pathInsideAssets:String, fileName:String, applicationContext: Context): InputStream {
        // No separator is added, so pathInsideAssets must end with a slash unless it is empty, as
        // in "config/" + "a.json".
        return applicationContext.assets.open(pathInsideAssets + fileName)
    }


}
