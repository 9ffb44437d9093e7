/*
 * Reads optional developer overrides from a properties asset, only in debug builds outside unit
 * and UI tests, and parses them strictly for readBoolean.
 */
package com.intuit.workforcecommons

import android.content.res.AssetManager
import com.intuit.workforcecommons.logging.WLog
import java.io.FileNotFoundException
import java.util.Properties

/**
 * Reads developer overrides from the 'local_dev.properties' asset in debug builds.
 */
object LocalDevelopmentConfig {

    fun readString(key: String): String? {
        // Any one of these three conditions makes every key read as null.
        if(!CommonBuildConfig.DEBUG || Utils.isUnitTesting() || Utils.isUiTesting) return null

        val props = Properties()
        val stream = WorkforceApplication.appContext.assets.let { assSt: AssetManager ->
            try {
                assSt.open("local_dev.properties")
            }
            catch (e: FileNotFoundException) {
                WLog.error("No 'local_dev.properties' file found. You really should add one and save yourself some time")
                // Because let is inline, this returns null from readString itself.
                return null
            }
        }

        stream.use { props.load(it) }
        return props.getProperty(key)
    }

    fun readBoolean(key: String): Boolean? {
        // Only exact "true" or "false" parse; any other text throws instead of returning null.
        return readString(key)?.toBooleanStrict()
    }
}
