package com.brivador.android.modules.network.retrofit

/**
 * Any response with results.
 */
interface ResultResponse<out T> {
    /**
     * T is unconstrained, so it can be a list, map or single object.
     */
    val results: T
}
