/*
 * Holds an optional value of type T with a success flag, an optional message and a Status that
 * defaults to LOADING.
 */
package com.brivador.android.rtb.modules.projects.api

data class ApiResponse<T> /* region properties */
    (
    var data: T?,
    var success: Boolean = true,
    var message: String? = null,
    var status: Status = Status.LOADING)
/* endregion properties */
