/*
 * Builds the location kit debug view model from the held Context for the lifecycle view-model
 * machinery, and rejects any other requested class.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LocationKitDebugViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {
    
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself, which
        // still gets this view model.
        if (modelClass.isAssignableFrom(LocationKitDebugViewModel::class.java)) {
            return LocationKitDebugViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
