package com.brivador.android.rtb.modules.automatedTesting

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.preference.PreferenceManager

import com.intuit.workforcecommons.Utils
import com.brivador.android.modules.applicationStartUp.SplashActivity
import com.brivador.android.modules.auth.SignOutService
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.utils.helpers.BrivaDorDataHelper

/**
 * MTP = Mobile Test Package
 *
 * This activity is a shortcut into instrumented testing mode
 */
class MTPStartingActivity : Activity() {

    /**
     * Order matters: data and preferences are cleared, and uiTesting is set, before SplashActivity
     * starts. signOutAsync is not awaited, so it may still be running when the splash opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If already signed in, reset the database and sign out
        if (BrivaDorDataHelper(this).isUserSignedIn()) {
            BrivaDorDbHandler.resetDatabase()
            SignOutService.signOutAsync()
        }
        removeDevicePrefs()

        // Marks the app as running UI tests
        Utils.isUiTesting = true

        val startNormalSplash = Intent(applicationContext, SplashActivity::class.java)
        startActivity(startNormalSplash)
    }

    /**
     * Clears every key in the default shared preferences. apply() writes to disk asynchronously.
     */
    fun removeDevicePrefs() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit().clear().apply()

    }
}
