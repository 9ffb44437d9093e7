package com.brivador.android.rtb.modules.database

import java.io.File

/**
 * Exception thrown when we attempt to upgrade from a db where the version is too old to support
 * the upgrade.
 */
class DatabaseTooOldException(val version: Int, val databasePath: String): RuntimeException() {
    /**
     * This is the last path segment; for example, "a/b/BrivaDorMobile.db" gives "BrivaDorMobile.db".
     */
    val databaseName = databasePath.split(File.separatorChar).last()

    override val message: String
        get() = "Database was too old to upgrade! Version was $version and we were trying to upgrade to 134"
}
