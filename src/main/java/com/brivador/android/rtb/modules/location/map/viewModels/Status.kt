/*
 * A two-valued result flag held by the status LiveData: success or error.
 */
package com.brivador.android.rtb.modules.location.map.viewModels

enum class Status {
    SUCCESS,
    ERROR
}
