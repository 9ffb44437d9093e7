/*
 * Backs the landing screen with live flags for a dev-mode indicator and the dev tools menu. It
 * counts logo taps to unlock that menu and resolves which realm a normal sign-in should use. The
 * indicator is read from DevModeService at construction and on each refreshDevMode call.
 * findRealmsForNormalSignIn must run in a coroutine.
 */
package com.brivador.android.rtb.modules.landing

import androidx.lifecycle.ViewModel
import com.intuit.payroll.data.repository.dataSources.remote.GetWorkerSourceType
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.realm.RealmService
import com.brivador.android.rtb.modules.BranchService
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData

class LandingFragmentViewModel : ViewModel() {
    val displayDevModeIndicator = KtLiveData<Boolean>(false)
    val showDevToolsMenu = KtLiveData<Boolean>(false)
    /**
     * Taps since the last unlock; reset by an unlock or by cancelDevMode.
     */
    var devModeTapCount = 0

    init {
        refreshDevMode()
    }

    fun refreshDevMode() {
        displayDevModeIndicator.postValue(DevModeService.isDevModeEnabled())
    }

    /**
     * Increments the [devModeTapCount] until it reaches 10. At which point it will make the DevTools menu available to the user
     */
    fun workerLogoTapped() {
        // Pre-increment: taps one to nine change only the counter. The tenth tap posts true and
        // resets the count to zero, so another ten taps are needed to post again.
        if (++devModeTapCount == 10) {
            devModeTapCount = 0
            showDevToolsMenu.postValue(true)
        }
    }

    fun showDevToolsMenu() {
        showDevToolsMenu.postValue(true)
    }

    /**
     * Leaves showDevToolsMenu unchanged; only the indicator is hidden.
     */
    fun cancelDevMode() {
        devModeTapCount = 0
        displayDevModeIndicator.postValue(false)
        DevModeService.exitDevMode()
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun findRealmsForNormalSignIn(): NormalRealmRequestResult {
        try {
            when (val realmsResult = RealmService.getAllRealms(BrivaDorMobile.getContext(), GetWorkerSourceType.REALM_BIND)) {
                is RealmService.GetRealmsResult.Failure -> {
                    return NormalRealmRequestResult.RealmFailure
                }
                is RealmService.GetRealmsResult.Success -> {
                    val realms = realmsResult.realmList
                    TLog.info("Found ${realms.size} realms!")
                    // The checks run in order, so a single realm is returned before the stored
                    // realmID is read, leaving that ID unconsumed.
                    when {
                        realms.isEmpty() -> return NormalRealmRequestResult.NoRealmsFound
                        realms.size == 1 -> return NormalRealmRequestResult.SingularRealmFound(realms[0])
                        BranchService.realmID.isNotEmpty() -> {
                            // A stored realmID picks the matching realm; it is cleared after one use
                            val url = BranchService.realmID
                            BranchService.realmID = ""
                            realms.forEach {
                                if (it.realmId == url) {
                                    return NormalRealmRequestResult.SingularRealmFound(realm = it)
                                } // Else fall out and return MultipleRealmsFound
                            }
                            // The stored ID is already cleared here even though no realm matched,
                            // so a later call offers the full list.
                            return NormalRealmRequestResult.MutlipleRealmsFound(realms)
                        }
                        else -> return NormalRealmRequestResult.MutlipleRealmsFound(realms)
                    }
                }
            }
        } catch (exception: Exception) {
            // Any exception from the fetch or the matching is reported the same way as a Failure
            // result.
            return NormalRealmRequestResult.RealmFailure
        }
    }
}
