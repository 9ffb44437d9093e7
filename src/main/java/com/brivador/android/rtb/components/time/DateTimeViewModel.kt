/*
 * Holds one Date for a date and time picker component and exposes it as observable data, from
 * which short-date and hour-minute strings are derived again whenever that value changes.
 */
package com.brivador.android.rtb.components.time

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.brivador.android.utils.extensions.KtLiveData
import com.brivador.android.utils.getHourMinuteString
import com.brivador.android.utils.toShortDateString
import java.util.Date

class DateTimeViewModel(dt: Date) : ViewModel() {

    var dt: Date = dt
    /**
     * This takes dt only once at construction, so reassigning dt later does not update dateTime or
     * its strings.
     */
    var dateTime: KtLiveData<Date> = KtLiveData(this.dt)
    var userUpdatedDateTime: KtLiveData<Boolean> = KtLiveData(false)
    var date: LiveData<String> = dateTime.map { result -> (result.toShortDateString()) }
    var time: LiveData<String> = dateTime.map { result -> (result.getHourMinuteString()) }
}
