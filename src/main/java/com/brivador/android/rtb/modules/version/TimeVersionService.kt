/*
 * Keeps a history of app version names in the database and reports the first recorded install
 * time.
 */
package com.brivador.android.rtb.modules.version

import com.brivador.android.rtb.modules.database.AppDatabase
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.TLog
import java.util.Date

object TimeVersionService {
    fun getInitialInstallDate(): Date? = AppDatabase.versionDao.getOldestVersion()?.cTime

    /**
     * No rows saves INSTALL, a newest row with another name saves UPGRADE, and the same name saves
     * nothing.
     */
    fun saveCurrentVersionIfNeeded() {
        AppDatabase.versionDao.getNewestVersion()?.run {
            if (version == AppBuildConfig.VERSION_NAME) {
                return
            }

            saveCurrentVersion(DbVersion.Type.UPGRADE)
            // Because run is inline, this returns from the whole function, so an INSTALL row is
            // not saved after the UPGRADE one.
            return
        }

        saveCurrentVersion(DbVersion.Type.INSTALL)
    }

    fun saveCurrentVersion(installType: DbVersion.Type) {
        DbVersion(
            version = AppBuildConfig.VERSION_NAME,
            type = installType,
            cTime = Date()
        ).run {
            TLog.info("Saving new install version: $this")
            AppDatabase.versionDao.save(this)
        }
    }
}
