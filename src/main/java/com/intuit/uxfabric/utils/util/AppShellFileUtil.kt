package com.intuit.uxfabric.utils.util

import android.content.Context

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Utils functions to read files from assets.
 */
object AppShellFileUtil {
    /**
     * Helper function to read a file from assets.
     *
     * @param pathInsideAssets path inside assets, prepended to the file name
     * @param fileName file name with all it's extensions. E.g. "test.json"
     * @param applicationContext App Context
     * @return String with contents of file, or null if it could not be read
     */
    @JvmStatic
    fun readFileFromAssets(pathInsideAssets: String, fileName: String, applicationContext: Context): String? {
        try {
            val inputStream = AppShellFileUtil.readFileFromAssetsAsInputStream(pathInsideAssets, fileName, applicationContext)
            // The buffer is sized from available(), the byte count the stream reports as readable
            // without blocking.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            // Any IOException, such as a missing asset, is printed here and the method falls
            // through to return null.
            e.printStackTrace()
        }

        return null
    }

    /**
     * Helper function to read a file from assets as InputStream.
     *
     * @param pathInsideAssets path inside assets, prepended to the file name
     * @param fileName file name with all it's extensions. E.g. "test.json"
     * @param applicationContext App Context
     * @return InputStream of the file
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readFileFromAssetsAsInputStream(pathInsideAssets: String, fileName: String, applicationContext: Context): InputStream {
        // Plain concatenation, so pathInsideAssets needs a trailing slash, e.g. "config/" +
        // "test.json" opens "config/test.json". Throws IOException if absent.
        return applicationContext.assets.open(pathInsideAssets + fileName)
    }
}
