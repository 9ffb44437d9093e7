package com.brivador.android.utils.extensions

import androidx.lifecycle.MutableLiveData

/**
 * A [MutableLiveData] that starts with a value, so Kotlin callers read [getValue] as the declared
 * type instead of a nullable one. A type argument that admits null keeps null as a value.
 */
open class KtLiveData<T>(initialValue: T?) : MutableLiveData<T>(initialValue) {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T = super.getValue() as T
}
