/*
 * Loads the settings stored under the "internal_beta_options" category on the IO dispatcher and
 * publishes them as LiveData, which holds an empty list until the first query finishes.
 */
package com.brivador.android.modules.devMode.tools.featureGate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.settings.DbSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DevFeatureGateViewModel : ViewModel() {

    val featureGates = MutableLiveData<List<DbSetting>>(emptyList())

    init {
        loadFeatureGates()
    }

    fun loadFeatureGates() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // postValue is required here because this runs off the main thread, where setValue
                // would throw.
                featureGates.postValue(TimeDatabase.settingDao.findByCategories(setOf("internal_beta_options")))
            }
        }
    }
}
