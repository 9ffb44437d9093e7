package com.intuit.workforce.mobile.pay.paychecks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/**
 * Base viewModel class exposing the viewModel's coroutine scope.
 */
open class BaseViewModel : ViewModel() {
    /**
     * Coroutines launched here are cancelled when the ViewModel is cleared.
     */
    val scope: CoroutineScope = viewModelScope
}
