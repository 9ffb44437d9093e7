/*
 * Holds an observable error message and two flags that only code outside this class sets.
 */
package com.intuit.iip.fido.android.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SignInSettingsViewModel: ViewModel() {
    val errorMessage = MutableLiveData<String>()

    var isSettingChangeInProgress = false
    var completedBiometric = false

    /**
     * This must run on the main thread, because it assigns the LiveData value directly.
     */
    fun errorDismissed() {
        errorMessage.value = null
    }
}
