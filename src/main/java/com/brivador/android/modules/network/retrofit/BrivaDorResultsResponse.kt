/*
 * Data class implementing ResultResponse by holding its results value directly.
 */
package com.brivador.android.modules.network.retrofit

data class BrivaDorResultsResponse<out T> (override val results: T) : ResultResponse<T>
