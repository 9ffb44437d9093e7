/*
 * Pushes local file changes to the server and then links uploaded files to their timesheets.
 * syncUp collects three work lists, reports the total count to SyncCoordinator, and then runs
 * deletes, edits and adds in that order. The add pass ends by attaching file API IDs to timesheets
 * through a single timesheet PUT. A Mutex is held by the file selection and by the add pass, but
 * each takes and releases it separately. saveData turns server file responses back into
 * synchronized local rows and is used after both edits and adds.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.files.FileCreateRequestItem
import com.brivador.android.rtb.modules.files.FileDao
import com.brivador.android.rtb.modules.files.FileMappingDao
import com.brivador.android.rtb.modules.files.FileMetadataRequestDto
import com.brivador.android.rtb.modules.files.FileMetadataResponseDto
import com.brivador.android.rtb.modules.files.FileResponseDto
import com.brivador.android.rtb.modules.files.FileUpdateRequestItem
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.settings.FileService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.timesheet.TimesheetUpdateRequestItem
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import com.brivador.android.utils.nullableDouble
import com.brivador.android.utils.reversed
import com.brivador.android.utils.toDate
import com.brivador.android.modules.network.retrofit.RetrofitApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import retrofit2.HttpException
import java.io.File

object FileSyncStrategy : SyncUpStrategy {
    /**
     * Caps how many file mappings per timesheet are sent in the linking PUT; extra mappings are
     * dropped from the request by take.
     */
    const val FILE_ATTACHMENT_LIMIT = 150
    /**
     * Batch size for edit and delete requests, so 120 edits go out as 50, 50 and 20; adds are
     * always sent one file per request.
     */
    private const val SYNC_UP_LIMIT = 50

    override val syncType: SyncableEntity = SyncableEntity.FILES

    /**
     * Mutex is not reentrant, so code holding it must not call getFilesToSyncUp or syncUpFileAdds
     * again.
     */
    private val lock = Mutex()

    override suspend fun syncUp(): StrategyResult {
        val toDelete = FileDao.getAllUnsynchronized(true, false)
        val toEdit = FileDao.getAllUnsynchronized(true, true)
        val toAdd = getFilesToSyncUp()
        // These timesheet IDs only add to the reported total here; the linking itself runs at the
        // end of syncUpFileAdds.
        val unlinkedTimesheetIds = FileMappingDao.getUnlinkedFileMappingTimesheetIds()
        val total = toDelete.size + toEdit.size + toAdd.size + unlinkedTimesheetIds.size

        SyncCoordinator.startSyncWorkflowIfAppropriate(this, total)

        // The returned count covers deletes, edits and adds only, not the linked timesheets
        // included in total.
        val totalDeleted = syncUpFileDeletes(toDelete)
        val totalEdited = syncUpFileEdits(toEdit)
        val totalAdded = syncUpFileAdds(toAdd)

        return StrategyResult(recordsSynced = totalDeleted + totalEdited + totalAdded)
    }

    /**
     * @return a list of files that are:
     * 1. unsynced
     * 2. signatures or ([localFileIds] is not null, there is a WiFi connection or transfers are not limited to WiFi)
     */
    private suspend fun getFilesToSyncUp(localFileIds: List<Int>? = null) = lock.withLock {
        BrivaDorFile.cleanUpOrphanFileAndFileMappings()

        // With explicit IDs, only those files that are not yet synchronized are kept; with no IDs,
        // every unsynced file from getAllUnsynchronized(false, true) is used.
        val filesToSyncUp = localFileIds?.let { ids ->
            FileDao.findByIds(ids)?.filter { !it.isSynchronized }
        } ?: run {
            FileDao.getAllUnsynchronized(false, true)
        }

        // Passing explicit IDs skips the WiFi check; otherwise access needs WiFi or the WiFi-only
        // transfer setting turned off.
        val hasAccess = localFileIds != null ||
            NetworkUtil.hasWifiConnection() ||
            !FileService.isTransferFilesOnlyOverWifiEnabled()

        // Signatures always pass, so with 5 unsynced files, 2 of them signatures, no WiFi and
        // WiFi-only on, 2 are kept and 3 are logged as filtered.
        val filesFilteredBySignatureOrConnection = filesToSyncUp.filter {
            it.type == "signature" || hasAccess
        }

        val numSyncFiles = filesToSyncUp.size
        val numFilteredFiles = filesFilteredBySignatureOrConnection.size
        val difference = numSyncFiles - numFilteredFiles

        if (difference > 0) {
            WLog.info("$difference File(s) were filtered from sync up as we do not have WiFi access")
        }

        return@withLock filesFilteredBySignatureOrConnection
    }

    @Deprecated("remove when no longer called from Java")
    @JvmStatic
    @Throws(InterruptedException::class)
    fun syncUpSpecificAddsBlocking(localFileIds: List<Int>): Int = runBlocking {
        val list = getFilesToSyncUp(localFileIds)
        syncUpFileAdds(list)
    }

    private suspend fun syncUpFileAdds(filesToAdd: List<BrivaDorFile>) = lock.withLock {
        // An empty list still runs the linking pass, so mappings left unlinked by earlier runs are
        // retried.
        if (filesToAdd.isEmpty()) {
            syncUpFileTimesheetMapping()
            return@withLock 0
        }
        WLog.info("Found ${filesToAdd.size} new File(s) to sync up")

        var totalSynced = 0

        filesToAdd.forEach { file ->
            val requestItem = toApiCreateRequestItem(file) ?: return@forEach

            val requestList = BrivaDorRequestList.fromSingleItem(requestItem)

            val results = try {
                apiCallToResult("files", HttpMethod.POST) {
                    RetrofitApi.files.post(requestList).results.files
                }
            } catch (ex: HttpException) {
                // A 413 deletes the local file; every HttpException fails the workflow and is
                // rethrown, which ends the loop and skips the linking pass.
                if (ex.code() == 413) { // Payload Too Large
                    WLog.crit("Received error 413 while creating a File with local ID: ${file.localId}. Deleting the File locally. ${ex.message}")
                    FileDao.delete(file)
                }

                SyncWorkflow.fail("${ex.code()} ${ex.message}")
                throw ex
            }

            // Per-item error responses also delete the local file.
            results.unsuccessfulResponses.forEach { error ->
                WLog.crit("Received error response ${error.code} while creating a File with local ID: ${file.localId}. Deleting the File locally. ${error.message}")
                FileDao.delete(file)
            }

            // Maps each returned API ID to this file's local ID, so saveData writes over the
            // existing row instead of adding a new one.
            val idMap = results.successResponses.associate {
                it.obj.apiId to file.localId
            }

            totalSynced += idMap.size

            saveData(results.successObjects, idMap)
        }

        syncUpFileTimesheetMapping()

        return@withLock totalSynced
    }

    private fun toApiCreateRequestItem(file: BrivaDorFile): FileCreateRequestItem? {
        val data = getBase64EncodedImage(file) ?: return null

        return FileCreateRequestItem(
            fileName = file.fileName,
            fileData = data,
            metadata = createMetadataRequestDto(file)
        )
    }

    /**
     * A blank or missing timestamp becomes null, and GPS values come from the file's metaData JSON
     * keys.
     */
    private fun createMetadataRequestDto(file: BrivaDorFile): FileMetadataRequestDto {
        return FileMetadataRequestDto(
            fileDescription = file.description,
            imageRotation = file.imageRotation,
            fileType = file.type,
            timestamp = file.timeStamp?.takeIf { it.isNotBlank() }?.toDate(),
            gpsLatitude = file.metaData.nullableDouble("gps_latitude"),
            gpsLongitude = file.metaData.nullableDouble("gps_longitude")
        )
    }

    private fun getBase64EncodedImage(file: BrivaDorFile): String? {
        val base64EncodedString = BrivaDorFile.generateBase64EncodedString(file)

        // The limit is on the length of the encoded string, in characters; anything shorter is
        // sent as is.
        if (base64EncodedString.length < 2000000) {
            return base64EncodedString
        }

        WLog.crit("File data is too large for local file id (${file.localId}). Attempting to fix by compressing.")

        // Larger files are decoded from localUri into a bitmap and recompressed with quality 90
        // and the same 2000000 limit.
        val contentResolver = BrivaDorMobile.getContext().contentResolver
        val inputStream = contentResolver.openInputStream(Uri.fromFile(File(file.localUri)))
        val bitmap = BitmapFactory.decodeStream(inputStream, null, null)
        inputStream?.close()
        val compressedBytes = BrivaDorFile.compressBitmapToByteArray(bitmap, 90, 2000000)

        if (compressedBytes == null) {
            WLog.crit("Could not compress file. Skipping upload for local file id (${file.localId})")
            return null
        }

        // Flag 0 is Base64.DEFAULT, and a JPEG data URI prefix is added because the compressed
        // bytes are JPEG.
        return "data:image/jpeg;base64," + Base64.encodeToString(compressedBytes, 0)
    }

    private suspend fun syncUpFileTimesheetMapping() {
        val unlinkedTimesheetIds = FileMappingDao.getUnlinkedFileMappingTimesheetIds().filterNotNull()

        if (unlinkedTimesheetIds.isEmpty()) {
            return
        }

        val fileMappings = FileMappingDao.getActiveFileMappingsForObjectIds(
            localObjectIds = unlinkedTimesheetIds,
            tableName = "timesheets"
        ).groupBy { it.localObjectId }

        // Despite the name, this map is keyed by local timesheet ID and gives the API ID; reversed
        // produces the API-to-local lookup.
        val timesheetApiIdsToLocalIds = MappingDao.getBrivaDorIdsForLocalIds(
            localIds = unlinkedTimesheetIds,
            tableName = "timesheets"
        )

        val timesheetLocalIdsToApiIds = timesheetApiIdsToLocalIds.reversed()

        // Keyed by local file ID across all mappings of the unlinked timesheets, giving each
        // file's API ID.
        val fileLocalIdsToApiIds = MappingDao.getBrivaDorIdsForLocalIds(
            localIds = fileMappings.flatMap { it.value }.map { it.localFileId },
            tableName = "files"
        )

        val timesheetList: List<TimesheetUpdateRequestItem> = unlinkedTimesheetIds.mapNotNull { localId ->
            val mappings = fileMappings.getValue(localId).take(FILE_ATTACHMENT_LIMIT)

            // Only logs; up to FILE_ATTACHMENT_LIMIT mappings are still sent.
            if (mappings.size > 60) {
                WLog.crit("Attaching more than 60 files to timesheet $localId, highly improbable")
            }

            val timesheetApiId = timesheetApiIdsToLocalIds[localId] ?: run {
                WLog.crit("Could not find Timesheet API ID for local ID $localId while attempting to update file mappings!")
                return@mapNotNull null
            }

            val fileApiIds = mappings.map {
                // One missing file API ID drops the whole timesheet from the request: if its
                // second of three files is not yet uploaded, nothing is sent for it and it stays
                // unlinked.
                fileLocalIdsToApiIds[it.localFileId] ?: run {
                    WLog.crit("Could not find File API ID for local ID ${it.localFileId} while attempting to update file mappings!")
                    return@mapNotNull null
                }
            }

            TimesheetUpdateRequestItem(
                apiId = timesheetApiId,
                attachedFiles = fileApiIds
            )
        }

        val results = apiCallToResult("timesheets", HttpMethod.PUT) {
            RetrofitApi.timesheets.put(BrivaDorRequestList(timesheetList)).results.timesheets
        }

        TimesheetSyncStrategy.saveData(results.successObjects)

        // response.index points into timesheetList; the API ID is mapped back to the local
        // timesheet, and all its mappings are marked linked, including any beyond the take limit.
        results.successResponses.flatMap { response ->
            val request = timesheetList[response.index]
            val timesheetLocalId = timesheetLocalIdsToApiIds.getValue(request.apiId)
            fileMappings.getValue(timesheetLocalId)
        }.let { mappings ->
            FileMappingDao.setMappingsAsLinked(mappings.map { it.id })
        }

        // A failed link triggers cleanup of that timesheet's attachments that are not linked on
        // the web.
        results.unsuccessfulResponses.forEach { error ->
            val timesheetUpdate = timesheetList[error.index]
            val timesheetLocalId = timesheetLocalIdsToApiIds.getValue(timesheetUpdate.apiId)
            WLog.crit("Received error response ${error.code} while linking FileMappings. Timesheet API ID: ${timesheetUpdate.apiId} with File API IDs: ${timesheetUpdate.attachedFiles}")
            BrivaDorFile.cleanUpNonLinkedOnWebAttachments(BrivaDorMobile.getContext(), timesheetLocalId, "timesheets")
        }
    }

    private suspend fun syncUpFileEdits(filesToEdit: List<BrivaDorFile>): Int {
        if (filesToEdit.isEmpty()) {
            return 0
        }

        WLog.info("Found ${filesToEdit.size} existing File(s) to sync up")

        var totalSynced = 0

        filesToEdit.chunked(SYNC_UP_LIMIT).forEach { chunk ->
            val requestList = BrivaDorRequestList(chunk.map { file -> toApiUpdateRequestItem(file) })

            val results = apiCallToResult("files", HttpMethod.PUT) {
                RetrofitApi.files.put(requestList).results.files
            }

            totalSynced += results.successResponses.size

            results.unsuccessfulResponses.forEach {
                // The error index is the position within this chunk, not within the whole edit
                // list.
                val file = it.index.let { index -> chunk[index] }
                val localFile = FileDao.findById(file.localId)

                SyncWorkflow.chunkFailed("error code: ${it.code} id: ${file.localId}")
                WLog.crit("Received error response ${it.code} while editing a File with API ID: ${file.brivadorId}. Reverting the File locally. ${it.message}")

                // The file is re-read and only the synchronized flag is set, so it is not resent;
                // its edited fields stay as stored.
                if (localFile != null) {
                    localFile.isSynchronized = true
                    FileDao.save(localFile)
                }
            }

            // Uses the default ID lookup in saveData, since these files already have API IDs
            // mapped.
            saveData(results.successObjects)
        }

        return totalSynced
    }

    private fun toApiUpdateRequestItem(file: BrivaDorFile): FileUpdateRequestItem {
        return FileUpdateRequestItem(
            apiId = file.brivadorId.toLong(),
            fileName = file.fileName,
            metadata = createMetadataRequestDto(file)
        )
    }

    private suspend fun syncUpFileDeletes(filesToDelete: List<BrivaDorFile>): Int {
        // Keyed by API ID; two files with the same API ID collapse into one entry, keeping the
        // last local ID.
        val ids = mutableMapOf<Long, Int>()

        filesToDelete.forEach {
            ids[it.brivadorId.toLong()] = it.localId
        }

        var totalSynced = 0

        ids.keys.chunked(SYNC_UP_LIMIT).forEach { chunk ->
            val results = apiCallToResult("files", HttpMethod.DELETE) {
                // Each chunk of up to 50 API IDs is sent as one comma-separated DELETE.
                RetrofitApi.files.delete(chunk.toCommaSeparatedList()).results.files
            }

            // A 404 means the server no longer has the file, so it counts as deleted along with
            // the real successes.
            val (notFoundResults, errorResults) = results.errorResponses.partition { it.code == 404 }

            val successIds = results.successObjects.map { it.brivadorId }
            val errorIds = notFoundResults.map { it.obj!!.brivadorId }
            totalSynced += successIds.size + errorIds.size
            val combinedSuccessErrorIds = successIds + errorIds
            // getValue requires every ID the server returns to be one that was requested in this
            // pass.
            val localIds = combinedSuccessErrorIds.map { ids.getValue(it) }

            FileDao.setSynchronized(localIds)
            // Deleted files are marked synchronized and unlinked locally in one call each.
            BrivaDorFile.setIsLinkedWithLocalFileIds(localIds, false)

            // Other errors restore the file as active and synchronized, and reactivate its
            // mappings so it stays attached.
            errorResults.forEach { error ->
                val failedApiId = error.obj!!.brivadorId

                WLog.crit("Received a ${error.code} error when deleting a file! Returning it to active status. ${error.obj}")
                SyncWorkflow.chunkFailed("error code: ${error.code} brivadorId: $failedApiId")

                val failedId = ids.getValue(failedApiId)
                FileDao.findById(failedId)?.apply {
                    active = true
                    isSynchronized = true
                }?.let(FileDao::save)

                FileMappingDao.setMappingAsActiveByFileId(failedId)
            }
        }

        return totalSynced
    }

    /**
     * The default map is computed from the files' API IDs on each call; callers that know the
     * local ID, such as the add pass, pass it directly.
     */
    fun saveData(
        files: List<FileResponseDto>,
        fileBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
            brivadorIds = files.map { it.apiId },
            tableName = "files"
        )
    ) {
        val model = files.map {
            BrivaDorFile(BrivaDorMobile.getContext()).apply {
                // Files with no local mapping get local ID 0.
                localId = fileBrivaDorIdsToLocalIds[it.apiId] ?: 0
                brivadorId = it.apiId.toInt()
                uploadedByUserId = it.uploaderUserId
                active = it.active
                size = it.size
                fileName = it.fileName
                mTime = it.lastModified
                isSynchronized = true
                // Missing metadata falls back to type image, an empty description and rotation 0;
                // a rotation that does not parse as an integer also becomes 0.
                type = it.metadata.fileType ?: "image"
                description = it.metadata.fileDescription ?: ""
                imageRotation = it.metadata.imageRotation?.toIntOrNull() ?: 0

                // The metadata and the full response are serialized back to JSON through the
                // shared Moshi instance and stored on the row.
                metaData = JSONObject(
                    MoshiMoshiConverterFactory.moshi.adapter(FileMetadataResponseDto::class.java).toJson(it.metadata)
                )

                rawApiJSONObject = JSONObject(
                    MoshiMoshiConverterFactory.moshi.adapter(FileResponseDto::class.java).toJson(it)
                )
            }
        }

        // All rows from one response are written in a single bulk save.
        FileDao.bulkSave(model)
    }
}
