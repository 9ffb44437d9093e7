/*
 * Gives a ViewModel provider a DateTimeViewModel built from the given Date, returning it unchecked
 * for whatever class is requested.
 */
package com.brivador.android.rtb.components.time

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.Date

class DateTimeViewModelFactory(val dt: Date) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DateTimeViewModel(dt) as T
    }
}
