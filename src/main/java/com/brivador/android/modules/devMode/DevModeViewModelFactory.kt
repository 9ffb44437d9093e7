package com.brivador.android.modules.devMode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the dev mode screen's [DevModeViewModel].
 */
class DevModeViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(DevModeViewModel::class.java)) { "Unknown view model class ${modelClass.name}" }
        return DevModeViewModel() as T
    }
}
