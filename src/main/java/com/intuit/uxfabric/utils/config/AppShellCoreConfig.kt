package com.intuit.uxfabric.utils.config

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.intuit.uxfabric.utils.util.AppShellFileUtil

/**
 * Config data class.
 * Init app shell json data by reading AppShellConfigCore.json.
 *
 * @property shellConfigProperties ShellConfigJSON, data class to hold configuration file data.
 *
 * @param applicationContext Context for accessing the assets directory
 * @param configFile Shell core config file name.
 */
class AppShellCoreConfig(applicationContext: Context, configFile: String = DEFAULT_APPSHELL_CORE_CONFIG) {

    var shellConfigProperties: ShellConfigJSON? = null

    companion object {
        const val DEFAULT_APPSHELL_CORE_CONFIG = "AppShellConfigCore.json"

        /**
         * Malformed JSON gives null instead of an exception. Gson also returns null for empty
         * input, so callers must handle null either way.
         */
        internal fun parseAppShellConfigJSON(specJsonString: String): ShellConfigJSON? {
            val gson = Gson()
            return try {
                gson.fromJson(specJsonString, ShellConfigJSON::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }

    /**
     * If the read returns null, parsing is skipped and shellConfigProperties stays null. Every
     * shell-config getter in ConfigManager then returns null.
     */
    init {
        val configFileContent = AppShellFileUtil.readFileFromAssets("", configFile, applicationContext)
        configFileContent?.let {
            shellConfigProperties = parseAppShellConfigJSON(it)
        }
    }
}
