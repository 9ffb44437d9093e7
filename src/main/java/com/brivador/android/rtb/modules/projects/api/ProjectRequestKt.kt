/*
 * Turns a project into the request body used to create or update it. A positive parent jobcode
 * local id is mapped to its API id, and start and due dates become kotlinx local dates.
 */
@file:JvmName("ProjectRequestKt")

package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.utils.toKtLocalDate

fun BrivaDorProject.toRequestItem(parentJobcodeLocalId: Int?): ProjectMutateRequest {
    // A null, zero or negative id sends no parent. A positive id with no stored mapping throws
    // IllegalStateException.
    val requestedJobcodeApiId = parentJobcodeLocalId?.takeIf { it > 0 }?.let {
        MappingDao.getBrivaDorIdForLocalId(
            localId = it,
            tableName = "jobcodes"
        ) ?: error("Could not find API ID for non-zero local jobcode ID $it")
    }
    val startKtDate = startDate?.toKtLocalDate()
    val dueKtDate = dueDate?.toKtLocalDate()
    // apiId is null when brivadorId is null or not positive. A null or blank status is sent as
    // "in_progress".
    return ProjectMutateRequest(
        apiId = brivadorId?.takeIf { it > 0 }?.toLong(),
        parentJobcodeApiId = requestedJobcodeApiId,
        name = name,
        description = description,
        status = status.takeUnless { it.isNullOrBlank() } ?: "in_progress",
        active = active,
        startDate = startKtDate,
        dueDate = dueKtDate,
    )
}
