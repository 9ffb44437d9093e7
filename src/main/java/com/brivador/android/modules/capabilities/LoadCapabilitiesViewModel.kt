/*
 * Tracks the outcome of one capability load for a screen. The view model starts in Loading, then
 * asks CapabilityService to load and PayrollIntegrationManager to update permissions. It compares
 * the number of failed capabilities with the total loaded to choose Success, Failure or
 * PartialFailure. Each result is published through capabilitiesState together with an optional
 * string resource for the error title.
 */
package com.brivador.android.modules.capabilities

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager
import com.brivador.android.utils.extensions.KtLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadCapabilitiesViewModel(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    /**
     * errorTitleText is a string resource id, and it is null when the state is Loading or Success.
     */
    data class CapabilitiesUiData(
        val state: UiState,
        val errorTitleText: Int? = null
    )

    enum class UiState {
        Loading, Success, Failure, PartialFailure
    }

    private val _capabilitiesState = KtLiveData(CapabilitiesUiData(UiState.Loading))
    val capabilitiesState: LiveData<CapabilitiesUiData> get() = _capabilitiesState

    /**
     * The function returns as soon as the coroutine is launched, so callers see the result only
     * through capabilitiesState. postValue is used because the work runs on the injected
     * dispatcher rather than the main thread.
     */
    suspend fun loadCapabilities() {
        _capabilitiesState.postValue(CapabilitiesUiData(UiState.Loading))

        viewModelScope.launch(dispatcher) {
            CapabilityService.loadCapabilities(false)
            PayrollIntegrationManager.updatePermissions()

            val capabilitiesToLoadCount = CapabilityService.getTotalLoadedCapabilities()
            val failedCapabilities = CapabilityService.getFailedCapabilities()

            when {
                failedCapabilities.isEmpty() -> {
                    _capabilitiesState.postValue(CapabilitiesUiData(UiState.Success))
                }

                // Empty failures are checked first, so zero loaded and zero failed gives Success.
                // With 3 of 3 failed the state is Failure; with 1 of 3 failed it is
                // PartialFailure.
                failedCapabilities.size == capabilitiesToLoadCount -> {
                    _capabilitiesState.postValue(
                        CapabilitiesUiData(
                            UiState.Failure,
                            R.string.load_capabilities_generic_error_title
                        )
                    )
                }

                else -> {
                    // Only some capabilities failed; report the first failed one
                    val (error, _) = failedCapabilities.entries.first()
                    // The title comes from the loadErrorText of the failed entry's key.
                    _capabilitiesState.postValue(
                        CapabilitiesUiData(
                            UiState.PartialFailure,
                            error.loadErrorText
                        )
                    )
                }
            }
        }
    }
}
