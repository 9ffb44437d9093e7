/*
 * Turns a customer's address text into map coordinates and publishes the outcome as a state flow.
 * Callers collect the flow from getAddressLatLng and start a lookup with fetchLatLongForCustomer.
 * The flow stays null until the first lookup, then shows Loading, and ends as Success with a
 * LatLng or as Error with a CustomerError. The lookup runs in viewModelScope, so work still
 * pending stops when the ViewModel is cleared.
 */
package com.intuit.time.ui.customer.viewmodel

import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcekmm.time.common.ResultState
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.CustomerError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CustomersDetailsViewModel : ViewModel() {

    // State holding the latitude and longitude of the customer address
    private val addressLatLng = MutableStateFlow<ResultState<LatLng>?>(null)
    /**
     * Returns the mutable flow itself, so any holder can also write to it.
     */
    fun getAddressLatLng(): MutableStateFlow<ResultState<LatLng>?> {
        return addressLatLng
    }

    fun fetchLatLongForCustomer(
        customerUIModel: CustomerUIModel,
        geocoder: Geocoder,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
    ) {
        // Set before the launch, so observers see Loading even before the background work starts.
        addressLatLng.value = ResultState.Loading()

        // Defaults to IO because the Geocoder lookup blocks. Earlier lookups are not cancelled, so
        // whichever finishes last sets the final value.
        viewModelScope.launch (dispatcher){
            try {
                val addresses: List<Address>? =
                    geocoder.getFromLocationName(customerUIModel.address ?: "", 1)
                val singleAddress: Address? = addresses?.firstOrNull()
                // Catches both a null list and an empty one, so the state never stays on Loading.
                if (singleAddress == null) {
                    addressLatLng.emit(
                        ResultState.Error(
                            CustomerError.GeneralCustomerError("Null address returned for customer: ${customerUIModel.id}")
                        )
                    )
                    WLog.warn("fetchLatLongForCustomer: Null address returned for customer: ${customerUIModel.id}")
                } else {
                    addressLatLng.emit(
                        ResultState.Success(
                            LatLng(
                                singleAddress.latitude,
                                singleAddress.longitude
                            )
                        )
                    )
                }
            } catch (e: CancellationException){
                // Caught before the general handler, so cancellation is logged at info level.
                WLog.info("fetchLatLongForCustomer: Coroutine canceled")
                addressLatLng.emit(ResultState.Error(CustomerError.GeneralCustomerError(e.message ?: "Coroutine canceled while fetching location for customer: ${customerUIModel.id}")))

            }
            catch (e: Exception) {

                // Any other failure, such as an I/O error from the geocoder, uses the exception
                // message or a fallback naming the customer id.
                addressLatLng.emit(ResultState.Error(CustomerError.GeneralCustomerError(e.message ?: "Error fetching location for customer: ${customerUIModel.id}")))
                WLog.error(
                    message = "fetchLatLongForCustomer: Failed to get location from address for customer: ${customerUIModel.id}}",
                    throwable = e
                )
            }
        }
    }
}
