package com.intuit.identity.telemetry.data

import java.util.UUID

/**
 * Build information of the app and of this library.
 */
interface BuildInfo {
    val libraryPackageName: String
    val libraryVersionName: String
    val isDebug: Boolean
    val appName: String
    val appPackageName: String
    val appVersionName: String
    val appVersionCode: Long
}

/**
 * Identifies this device (stable across launches).
 */
interface DeviceIdentifier {
    suspend fun get(): String
}

/**
 * Facts about the device and its operating system.
 */
interface DeviceInfo {
    val osVersionName: String
    val osVersionCode: Int
    val manufacturerName: String
    val modelName: String
    val platformName: String
}

/**
 * Creates random UUID strings.
 */
interface UuidFactory {
    fun createRandom(): String
}

/** [UuidFactory] backed by java.util.UUID. */
object JvmUuidFactory : UuidFactory {
    override fun createRandom(): String = UUID.randomUUID().toString()
}
