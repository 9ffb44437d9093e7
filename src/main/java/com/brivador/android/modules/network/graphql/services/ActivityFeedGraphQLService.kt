/*
 * Sends two read-marking mutations through the app's GraphQL client: one marks a single entity's
 * notes read up to a date, and the other marks all of a project's notes read. Both switch to
 * Dispatchers.IO, pass the Int id as a string and the date as ISO 8601 text, then await the Apollo
 * call and log the outcome. GraphQL errors and thrown exceptions are logged, not rethrown. Only
 * the project-wide call reports success to its caller.
 */
package com.brivador.android.modules.network.graphql.services

import androidx.annotation.WorkerThread
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.graphql.BrivaDorGraphQLClient
import com.brivador.android.utils.helpers.DateTimeHelper
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import brivador.mutations.MarkAllReadTimesMutation
import brivador.mutations.UpsertNotesReadTimeMutation
import brivador.type.MarkAllTimeTrackingProjectNotesReadInput
import brivador.type.NotesReadTimeEntityEnum
import brivador.type.UpsertNotesReadTimeInput

object ActivityFeedGraphQLService {

    /**
     * Returns Unit whether the server accepted the mutation, rejected it or the call threw, so
     * callers cannot tell a failure apart from success.
     */
    @WorkerThread
    suspend fun updateReadTime(entityType: NotesReadTimeEntityEnum, entityId: Int, readTo: Date) {
        withContext(Dispatchers.IO) {
            val upsertNotesReadTimeInput = UpsertNotesReadTimeInput(
                entityType = entityType,
                entityId = "$entityId",
                readTo = DateTimeHelper.getInstance().dateToISO8601String(readTo)
            )
            val upsertNotesReadTimeMutation = UpsertNotesReadTimeMutation(upsertNotesReadTimeInput)

            val client = BrivaDorGraphQLClient.client()
            try {
                with(client.mutate(upsertNotesReadTimeMutation).await()) {
                    if (hasErrors()) {
                        // Only the first error's message is logged; any further errors in the
                        // response do not appear in the log.
                        val error = errors?.firstOrNull()?.message
                        WLog.error("Error updating read time for entity: $entityType id: $entityId. Error - $error")
                    } else {
                        WLog.info("Success updating read time for entity: $entityType id: $entityId. Response data - $data")
                    }
                }
            } catch (e: Exception) {
                WLog.error("Error updating read time for entity: $entityType id: $entityId.", e)
            }
        }
    }

    /**
     * Returns true only when the response carries no GraphQL errors; both an error response and
     * any exception give false.
     */
    @WorkerThread
    suspend fun updateAllReadTimes(projectId: Int, readTo: Date): Boolean {
        return withContext(Dispatchers.IO) {
            val markNotesInput = MarkAllTimeTrackingProjectNotesReadInput(
                projectId = Input.fromNullable("$projectId"),
                readTo = DateTimeHelper.getInstance().dateToISO8601String(readTo)
            )
            val markAllNotesMutation = MarkAllReadTimesMutation(markNotesInput)

            val client = BrivaDorGraphQLClient.client()
            try {
                with(client.mutate(markAllNotesMutation).await()) {
                    if (hasErrors()) {
                        val error = errors?.firstOrNull()?.message
                        WLog.error("Error marking all read times for project id: $projectId, error - $error")
                        // Leaves the withContext block with this value, which becomes the
                        // function's result.
                        return@withContext false
                    } else {
                        WLog.info("Success updating all read time for project id: $projectId. Response data - $data")
                        return@withContext true
                    }
                }
            } catch (e: Exception) {
                WLog.error("Error updating read time for project id: $projectId", e)
                return@withContext false
            }
        }
    }
}
