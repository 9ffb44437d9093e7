/*
 * Interface for responses that hold their payload as a data list.
 */
package com.brivador.android.modules.network.retrofit

interface BrivaDorDataResponse<out T> {
    val data: List<T>
}
