/*
 * One result row that pairs a local _id with its api_id.
 */
package com.brivador.android.rtb.modules.database

data class ApiMappedIdDto(
        val id: Int,
        val apiId: Long
)
