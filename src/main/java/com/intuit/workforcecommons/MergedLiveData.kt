/*
 * Merges two optional LiveData sources: each emission caches that source's latest value, then
 * recomputes the output from both cached values.
 */
package com.intuit.workforcecommons

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class MergedLiveData<X, Y, Z>(
    source1: LiveData<X>? = null,
    source2: LiveData<Y>? = null,
    private val combine: (X?, Y?) -> Z
) : MediatorLiveData<Z>() {

    /**
     * Null until source1 first emits, so combine must accept null.
     */
    private var data1: X? = null
    private var data2: Y? = null

    init {
        source1?.let {
            addSource(source1) {
                data1 = it
                value = combine(data1, data2)
            }
        }
        source2?.let {
            addSource(source2) {
                data2 = it
                value = combine(data1, data2)
            }
        }
    }
}
