package com.brivador.android.rtb.modules.settings.about

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.helpers.DateTimeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
  Class to support AboutFragment.
  Contains data needed by the elements defined in the Fragment.
*/

class AboutViewModel : ViewModel() {

    // TEXT fields
    val versionText: KtLiveData<String> = KtLiveData("")
    val copyrightText: KtLiveData<String> = KtLiveData("")

    // Visibility toggles
    val displayDevModeIndicator: KtLiveData<Boolean> = KtLiveData(false)

    // Click event triggers
    val showDevToolsMenu: KtLiveData<Boolean> = KtLiveData(false)
    val showOpenSourceLibraries: KtLiveData<Boolean> = KtLiveData(false)

    // Dev Mode Unlocker
    var devModeTapCount = 0

    /**
     * Runs once per view model instance, so the labels survive view recreation without being
     * rebuilt.
     */
    init {
        getVersion()
        getCopyright()
        refreshDevMode()
    }

    private fun getVersion() {
        // Fills the version format resource with the installed package's versionName.
        versionText.postValue(
            String.format(
                BrivaDorMobile.getContext().getString(R.string.fragment_about_version),
                BrivaDorMobile.getContext().packageManager.getPackageInfo(BrivaDorMobile.getContext().packageName, 0).versionName
            )
        )
    }

    private fun getCopyright() {
        // Reformats the stored last_sync_down timestamp from yyyy-MM-dd'T'HH:mm:ssZ down to its
        // year.
        val lastSyncDownYear = DateTimeHelper.getInstance().stringFromDateString(
            PreferenceService.get("last_sync_down"),
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy")
        val copyright = "\u00a9 $lastSyncDownYear ${BrivaDorMobile.getContext().getString(R.string.intuit_inc)}" // unicode for copyright notice
        copyrightText.postValue(copyright)
    }

    fun refreshDevMode() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only ever turns the indicator on. exitDevMode is the path that turns it off.
            if (DevModeService.isDevModeEnabled()) displayDevModeIndicator.postValue(true)
        }
    }

    fun increaseDevModeCounter() {
        // Taps 1 to 9 only count. The tenth resets the count to 0 and opens the dev tools, so the
        // twentieth tap opens them again.
        devModeTapCount++
        if (devModeTapCount == 10) {
            devModeTapCount = 0
            showDevToolsMenu()
        }
    }

    /**
     * These triggers are set to true and never reset to false.
     */
    fun showDevToolsMenu() = showDevToolsMenu.postValue(true)
    fun showOpenSourceLibraries() = showOpenSourceLibraries.postValue(true)

    fun exitDevMode() {
        // Resetting the count means a new unlock needs ten fresh taps.
        devModeTapCount = 0
        displayDevModeIndicator.postValue(false)
        DevModeService.exitDevMode()
    }
}
