/*
 * Keeps one timesheet's attachment list, a loading flag, an error and an add-more flag in a state
 * flow, and changes them in response to events. Each add or delete calls a use case against the
 * injected data source. When that call succeeds, the list is reloaded from the source rather than
 * edited in place. When it fails, the current list is kept and the error is recorded. The cap on
 * how many attachments may be added is checked again on every update that touches the list or
 * clears an error.
 */
package com.intuit.workforcekmm.time.attachments.domain.viewmodels

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.attachments.data.repository.AttachmentGraphQLClient
import com.intuit.workforcekmm.time.attachments.data.repository.AttachmentRemoteDataSource
import com.intuit.workforcekmm.time.attachments.data.repository.IAttachmentDataSource
import com.intuit.workforcekmm.time.attachments.domain.models.TimesheetAttachment
import com.intuit.workforcekmm.time.attachments.domain.usecases.CreateAttachmentUseCase
import com.intuit.workforcekmm.time.attachments.domain.usecases.DeleteAttachmentsUseCase
import com.intuit.workforcekmm.time.attachments.domain.usecases.GetTimesheetAttachmentsUseCase
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The default data source is the remote, GraphQL-backed one, and callers may pass another
 * IAttachmentDataSource.
 */
class AttachmentViewModel(
    private val attachmentDataSource: IAttachmentDataSource = AttachmentRemoteDataSource(
        AttachmentGraphQLClient()
    )
) {
    companion object {

        /**
         * canAddMore stays true only while the list is shorter than this, so 19 attachments gives
         * true and 20 gives false.
         */
        private const val MAX_ALLOWED_ATTACHMENTS = 20

        /**
         * Each call builds a new instance with the default data source, so instances never share
         * state.
         */
        fun getAttachmentViewModelInstance(): AttachmentViewModel {
            return AttachmentViewModel()
        }
    }
    /**
     * Only this class writes the state, and observers read the read-only view below.
     */
    private val _state = MutableStateFlow(AttachmentState())

    val state: StateFlow<AttachmentState> = _state.asStateFlow()

    /**
     * Any exception thrown by a handler is caught here and ends as a failure in state with
     * isLoading set to false, so a failed event never leaves the loading flag on.
     */
    suspend fun onEvent(event: AttachmentEvent) {
        try {
            WLog.info("starting onEvent: $event")

            when (event) {
                is AttachmentEvent.LoadAttachments -> {
                    loadAttachmentsInfo(event.timesheetId)
                }

                is AttachmentEvent.AddAttachments -> {
                    addAttachments(event.timesheetId, event.idxDocumentsInfo)
                }

                is AttachmentEvent.DeleteAttachments -> {
                    deleteAttachments(event.timesheetId, event.documentIds)
                }

                is AttachmentEvent.ClearError -> {
                    clearError()
                }
                AttachmentEvent.ClearAttachments -> clearAttachments()
            }

            WLog.info("finishing onEvent: $event")
        } catch (e: Exception) {
            WLog.error("Error event processing. Event: $event, Error: ${e.message}")
            _state.update {
                it.copy(
                    isLoading = false,
                    error = TimeActionResult.Failure.fromException(e)
                )
            }
        }
    }

    private suspend fun loadAttachmentsInfo(timesheetId: String) {
        WLog.debug("Loading attachments for timesheet: $timesheetId")
        // The old error is cleared before the request, so a stale failure never shows beside the
        // new result.
        _state.update { it.copy(isLoading = true, error = null) }

        val gtauc = GetTimesheetAttachmentsUseCase()
        when (val result = gtauc(attachmentDataSource, timesheetId)) {
            else -> {
                // Non-null data counts as success and replaces the whole list.
                result.data?.let { attachments ->
                    _state.update {
                        it.copy(attachments = attachments, isLoading = false, error = null, canAddMore = attachments.size < MAX_ALLOWED_ATTACHMENTS)
                    }
                    WLog.debug("Loaded ${attachments.size} attachments for timesheet: $timesheetId")
                    attachments.forEach { attachment ->
                        WLog.debug("Attachment: id=${attachment.id}, fileName=${attachment.fileName}, documentId=${attachment.documentId}")
                    }
                } ?: run {
                    // Null data keeps the previous list. The error is set only when the result
                    // carries errors, otherwise it is null.
                    _state.update {
                        it.copy(
                            isLoading = false,
                            error = result.errors?.let { errors ->
                                TimeActionResult.Failure(errors)
                            },
                        )
                    }
                    WLog.error("Failed to load attachments for timesheet: $timesheetId, errors: ${result.errors}")
                }
            }
        }
    }

    /**
     * In each pair, the first value becomes the file name and the second becomes the document id,
     * and each attachment is tied to the given timesheet id.
     */
    private suspend fun addAttachments(timesheetId: String, idxDocumentsInfo: List<Pair<String, String>>) {
        WLog.debug("Adding attachments: $idxDocumentsInfo to timesheet: $timesheetId")
        _state.update { it.copy(isLoading = true, error = null) }

        val listAttachments = idxDocumentsInfo.map {
            TimesheetAttachment(
                timeEntryId = timesheetId,
                fileName = it.first, documentId = it.second
            )
        }
        val cauc= CreateAttachmentUseCase()
        when (val result = cauc(attachmentDataSource, timesheetId, listAttachments)) {
            else -> {
                // Success triggers a full reload, so the list gains the ids assigned by the source
                // and canAddMore is recomputed from the real count.
                result.data?.let { createdAttachments ->
                    loadAttachmentsInfo(timesheetId)
                    WLog.info("Successfully created ${createdAttachments.size} attachments for timesheet: $timesheetId")
                } ?: run {
                    // After a failure the list is unchanged, so canAddMore is derived from
                    // whatever list is already held, counting a null list as zero.
                    _state.update {
                        it.copy(
                            isLoading = false,
                            error = result.errors?.let { errors ->
                                TimeActionResult.Failure(errors)
                            },
                            canAddMore = (it.attachments?.size ?: 0) < MAX_ALLOWED_ATTACHMENTS
                        )
                    }
                    WLog.error("Failed to create attachments for timesheet: $timesheetId, errors: ${result.errors}")
                }
            }
        }
    }

    private suspend fun deleteAttachments(timesheetId: String, documentIds: List<String>) {
        WLog.info("Deleting attachments with documentIds: $documentIds from timesheet: $timesheetId")
        _state.update { it.copy(isLoading = true, error = null) }

        // Find corresponding attachment IDs for the provided document IDs
        val attachmentIds = _state.value.attachments?.mapNotNull { attachment ->
            if (documentIds.contains(attachment.documentId)) {
                attachment.id
            } else null
        } ?: emptyList()

        // When nothing matches, the data source is never called and the loading flag is simply
        // reset.
        if (attachmentIds.isEmpty()) {
            WLog.info("No matching attachments found for documentIds: $documentIds")
            _state.update { it.copy(isLoading = false, canAddMore = (it.attachments?.size ?: 0) < MAX_ALLOWED_ATTACHMENTS) }
            return
        }

        WLog.debug("Found attachment IDs: $attachmentIds for documentIds: $documentIds")

        val dauc = DeleteAttachmentsUseCase()
        when (val result = dauc(attachmentDataSource, timesheetId, attachmentIds)) {
            else -> {
                // Success reloads the list instead of removing entries locally, so state follows
                // the source's view.
                result.data?.let { deletedIds ->
                    loadAttachmentsInfo(timesheetId)
                    WLog.info("Successfully deleted ${deletedIds.size} attachments from timesheet: $timesheetId")
                } ?: run {
                    _state.update {
                        it.copy(
                            isLoading = false,
                            error = result.errors?.let { errors ->
                                TimeActionResult.Failure(errors)
                            },
                            canAddMore = (it.attachments?.size ?: 0) < MAX_ALLOWED_ATTACHMENTS
                        )
                    }
                    WLog.error("Failed to delete attachments from timesheet: $timesheetId, errors: ${result.errors}")
                }
            }
        }
    }

    /**
     * This is not suspending and can be called directly outside onEvent.
     */
    fun clearError() {
        _state.update { it.copy(error = null, canAddMore = (it.attachments?.size ?: 0) < MAX_ALLOWED_ATTACHMENTS) }
    }

    fun clearAttachments() {
        // An empty list is below the cap, so adding is allowed again.
        _state.update { it.copy(attachments = null, error = null, canAddMore = true) }
    }
}
