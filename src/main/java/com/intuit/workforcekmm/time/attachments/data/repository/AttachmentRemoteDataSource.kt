/*
 * Connects the attachment data-source interface to a GraphQL backend, fetching, creating and
 * deleting the attachments of one time entry. Each public method follows the same order: check its
 * arguments and fail early without a network call, build an Apollo query or mutation, run it
 * through the client from attachmentClient.client(), log the raw response, then pass it to
 * handleResponse. handleResponse turns GraphQL errors or a response exception into a failure, and
 * otherwise runs a lambda that maps the payload into TimesheetAttachment models. Any exception
 * thrown along the way is logged and returned as a failure instead of being thrown to the caller.
 */
package com.intuit.workforcekmm.time.attachments.data.repository

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.exception
import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetAttachmentsMutation
import com.intuit.workforcekmm.WorkforceTime.DeleteTimesheetAttachmentsMutation
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetAttachmentsQuery
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateAttachmentInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateAttachmentsInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteAttachmentsInput
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.attachments.domain.models.AttachmentMeta
import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError

/**
 * Implementation of [IAttachmentDataSource] that uses GraphQL to perform attachment operations.
 *
 * This class encapsulates all the network operations related to attachments using the
 * [AttachmentGraphQLClient] and handles conversion between GraphQL response data
 * and domain models.
 *
 * @property attachmentClient GraphQL client wrapper for making attachment operations
 */
class AttachmentRemoteDataSource(
    private val attachmentClient: AttachmentGraphQLClient
) : IAttachmentDataSource {

    /**
     * Writes one info line per response with the operation name, request UUID, data, exception and
     * GraphQL errors, so a failed call can be matched to its request; it only logs and never
     * changes the response.
     */
    private fun <D : Operation.Data> logApolloResponse(
        apolloResponse: ApolloResponse<D>,
        queryName: String
    ) {
        WLog.info(
            "For Apollo query/mutation: $queryName, UUid: ${apolloResponse.requestUuid}" +
                    "\nResponse data: ${apolloResponse.data}" +
                    "\nException: ${apolloResponse.exception}" +
                    "\nErrors: ${apolloResponse.errors}"
        )
    }
    /**
     * Fetches timesheet attachments for the specified time entry.
     *
     * @param timeEntryId ID of the time entry to fetch attachments for
     * @param first Maximum number of attachments to return
     * @param after Cursor for pagination
     * @return [TimeActionResult] containing the list of attachments or an error
     */
    override suspend fun getTimesheetAttachments(
        timeEntryId: String,
        first: Int,
        after: String?
    ): TimeActionResult<List<TimesheetAttachment>?> {
        // The whole body is inside try so that network or mapping exceptions reach the catch below
        // and become a Failure result.
        try {

            // A blank id, such as an empty or whitespace-only string, fails with
            // TimeSheetIdMissing before any request is built.
            if (timeEntryId.isBlank()) {
                return TimeActionResult.Failure.fromError(TimeTrackingError.TimeSheetIdMissing)
            }

            // first is always sent, while after is sent only when it is non-null, so a null cursor
            // asks for the first page.
            val response= attachmentClient.client().query(
                GetTimesheetAttachmentsQuery(
                    timeEntryId = timeEntryId,
                    first = Optional.present(first),
                    after = Optional.presentIfNotNull(after)
                )
            ).execute()

            // Logging runs before error handling, so failed responses are recorded as well.
            logApolloResponse(response, "GetTimesheetAttachmentsQuery")

            // handleResponse returns a failure when the response has GraphQL errors, checked
            // first, or an exception; this lambda runs only when neither is present.
            return response.handleResponse(){ data->

                // Process the response data
                val attachments = response.data?.timeTrackingAttachments?.edges
                // Missing edges give Success(null), which callers can tell apart from Success with
                // an empty list when edges is present but empty.
                if (attachments == null) {
                    TimeActionResult.Success(null)
                } else {
                    // Edges whose documentId or fileName is null are dropped; for example, three
                    // edges where one has a null fileName give a list of two attachments.
                    val attachmentList = attachments.mapNotNull { edge ->
                        val node = edge.node
                        val documentId = node.documentId
                        val fileName = node.fileName
                        if (documentId != null && fileName != null) {
                            // timeEntryId is taken from the argument rather than the node, and
                            // each meta field is stored as its string form.
                            TimesheetAttachment(
                                id = node.id,
                                timeEntryId = timeEntryId,
                                documentId = documentId,
                                fileName = fileName,
                                fileDescription = node.fileDescription,
                                orientationDegree = node.orientationDegree,
                                meta = AttachmentMeta(
                                    createdAt = node.meta.createdAt.toString(),
                                    updatedAt = node.meta.updatedAt.toString(),
                                    createdBy = node.meta.createdBy.toString(),
                                    updatedBy = node.meta.updatedBy.toString()
                                )
                            )
                        } else {
                            null
                        }
                    }
                    TimeActionResult.Success(attachmentList)
                }

            } as TimeActionResult<List<TimesheetAttachment>?>

        } catch (e: Exception) {
            WLog.error("Exception fetching attachments data. Error message: ${e.message}")
            // The message is logged and the exception is wrapped as a Failure, so callers get a
            // result instead of a throw.
            return TimeActionResult.Failure.fromException(e)
        }

    }

    /**
     * Creates new attachments for a timesheet.
     *
     * @param timeEntryId ID of the time entry to create attachments for
     * @param attachments List of [TimesheetAttachment] objects with document IDs
     * @return [TimeActionResult] containing the list of created attachments or an error
     */
    override suspend fun createTimesheetAttachments(timeEntryId: String, attachments: List<TimesheetAttachment>): TimeActionResult<List<TimesheetAttachment>?> {
        try {

            // Same blank-id rule as the fetch path: no request is made.
            if (timeEntryId.isBlank()) {
                return TimeActionResult.Failure.fromError(TimeTrackingError.TimeSheetIdMissing)
            }

            // Builds one input per attachment, in the same order. A null fileName is sent as the
            // name "timesheet-attachment". Description and orientation are always marked present,
            // even when their values are null.
            val createInputs = attachments.map { attachment ->
                TimeTracking_CreateAttachmentInput(
                    documentId = attachment.documentId,
                    name = attachment.fileName ?: "timesheet-attachment",
                    description = Optional.present(attachment.fileDescription),
                    orientationDegree = Optional.present(attachment.orientationDegree)
                )
            }

            // An empty attachments list is still sent as a present empty list, since no early
            // return guards it.
            val input = TimeTracking_CreateAttachmentsInput(
                timeEntryId = timeEntryId,
                attachments = Optional.present(createInputs)
            )

            val response = attachmentClient.client().mutation(
                CreateTimesheetAttachmentsMutation(input)
            ).execute()

            logApolloResponse(response,"CreateTimesheetAttachmentsMutation")

            // Uses the same error order as the fetch path: GraphQL errors, then exception, then
            // this mapping lambda.
            return response.handleResponse{ data->
                val attachments = response.data?.timeTrackingCreateAttachments?.onTimeTracking_CreateAttachmentsPayload?.attachments
                // A null here covers both a missing result and a payload whose type is not
                // TimeTracking_CreateAttachmentsPayload, and either case gives Success(null).
                if (attachments == null) {
                    TimeActionResult.Success(null)
                } else {
                    // Unlike the fetch path, map keeps nulls for entries missing documentId or
                    // fileName; filterNotNull below removes them, so the outcome matches
                    // mapNotNull.
                    val responseAttachments = attachments.map { item ->

                        val documentId = item.documentId
                        val fileName = item.fileName

                        if(documentId != null && fileName != null) {
                            TimesheetAttachment(
                                id = item.id,
                                timeEntryId = timeEntryId,
                                documentId = documentId,
                                fileName = fileName,
                                fileDescription = item.fileDescription,
                                orientationDegree = item.orientationDegree,
                                meta = AttachmentMeta(
                                    createdAt = item.meta.createdAt.toString(),
                                    updatedAt = item.meta.updatedAt.toString(),
                                    createdBy = item.meta.createdBy.toString(),
                                    updatedBy = item.meta.updatedBy.toString()
                                )
                            )

                        } else {
                            null
                        }

                    }
                    val finalData= responseAttachments.filterNotNull()
                    TimeActionResult.Success(finalData)

                }
            } as TimeActionResult<List<TimesheetAttachment>?>
        } catch (e: Exception) {
            // A failure while building inputs or running the mutation ends here as a Failure
            // carrying the exception.
            WLog.error("Failed to create timesheet attachments: ${e.message}")
            return TimeActionResult.Failure.fromException(e)
        }
    }

    /**
     * Deletes attachments from a timesheet.
     *
     * @param timeEntryId ID of the time entry to delete attachments from
     * @param attachmentIds List of attachment IDs to delete
     * @return [TimeActionResult] containing the deleted attachments or an error
     */
    override suspend fun deleteTimesheetAttachments(
        timeEntryId: String,
        attachmentIds: List<String>
    ): TimeActionResult<List<TimesheetAttachment>?> {
        try {

            // Same blank-id rule as the other operations.
            if (timeEntryId.isBlank()) {
                return TimeActionResult.Failure.fromError(TimeTrackingError.TimeSheetIdMissing)
            }

            // An empty id list fails with a GeneralError before any request, so the mutation is
            // never sent with nothing to delete.
            if (attachmentIds.isEmpty()) {
                return TimeActionResult.Failure.fromError(TimeTrackingError.GeneralError("No attachments to delete"))
            }

            // The input holds only the attachment ids; timeEntryId is checked above but not sent.
            val input = TimeTracking_DeleteAttachmentsInput(
                attachments = attachmentIds
            )

            val response = attachmentClient.client().mutation(
                DeleteTimesheetAttachmentsMutation(input)
            ).execute()

            logApolloResponse(response,"DeleteTimesheetAttachmentsMutation")

            // The deleted list is passed through without mapping; a missing payload or a payload
            // of another type gives Success(null).
            return response.handleResponse { data->
                val attachments = response.data?.timeTrackingDeleteAttachments?.onTimeTracking_DeleteAttachmentsPayload?.deleted
                TimeActionResult.Success(attachments)

            } as TimeActionResult<List<TimesheetAttachment>?>

        } catch (e: Exception) {
            // Logs the message and wraps the exception, matching the fetch and create paths.
            WLog.error("Failed to delete timesheet attachments: ${e.message}")
            return TimeActionResult.Failure.fromException(e)
        }
    }
}
