/*
 * Loads and writes a project's activity feed through RetrofitApi: feed items, replies, mention
 * options, the project's read time, and creating or editing user posts. Every call runs on
 * Dispatchers.IO. Both feed reads store the response's supplemental data through
 * SupplementalDataSaver and also pass it to every model they build. Both post writes upload photos
 * and then files, stop at the first unsuccessful result, and log attachment analytics before
 * sending the post. isReply() decides whether the post goes to the replies endpoint or the notes
 * endpoint.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.api

import com.intuit.workforcecommons.extensions.isNoInternetException
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.ApiServiceParser
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.UnknownError
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.fileExperience.utils.DocumentService
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.rtb.modules.projects.api.ActivityFeedRepliesResponse
import com.brivador.android.rtb.modules.projects.api.MentionsResponse
import com.brivador.android.rtb.modules.projects.api.ProjectActivityGetResponse
import com.brivador.android.rtb.modules.projects.api.ProjectActivityReadTimeResponse
import com.brivador.android.rtb.modules.projects.api.ProjectActivityReplyGetResponse
import com.brivador.android.rtb.modules.projects.api.ProjectNoteResponse
import com.brivador.android.rtb.modules.projects.api.ProjectNoteResponseDto
import com.brivador.android.rtb.modules.projects.api.ReadTimePostDto
import com.brivador.android.rtb.modules.projects.api.toPostCreateDTO
import com.brivador.android.rtb.modules.projects.api.toPostUpdateDTO
import com.brivador.android.utils.TLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.concurrent.TimeUnit

object ActivityFeedService {
    /**
     * Only read by the max-reached analytics event, which reports true when photos plus files
     * equal exactly this number. For example, 5 photos and 3 files report true, while 7 or 9
     * report false.
     */
    const val MAX_ATTACHMENTS = 8

    /**
     * maxId is passed to the request unchanged for paging. A non-null activityId limits the query
     * to that one id; null leaves ids unset. The activity types are always note and attachment.
     * There is no try/catch here, so request or cast failures reach the caller.
     */
    suspend fun getProjectActivity(projectId: Int, maxId: Int? = null, activityId: Int? = null): ProjectActivityFeedResponse {
        return withContext(Dispatchers.IO) {
            val responseWrapper = RetrofitApi.projectActivities.get(
                ids = activityId?.let { CommaSeparatedList(it.toLong()) },
                projectId = projectId.toLong(),
                maxId = maxId,
                activityTypes = CommaSeparatedList("note", "attachment")
            )

            SupplementalDataSaver.save(responseWrapper.supplementalData)
            // If results are some other type, this cast throws ClassCastException to the caller.
            val response =  responseWrapper.results as ProjectActivityGetResponse
            // The list is mutable and comes with the response's more flag.
            ProjectActivityFeedResponse(response.data.map { AFActivityModel.fromApiResponse(it, responseWrapper.supplementalData) }.toMutableList(), responseWrapper.more)
        }
    }

    /**
     * maxId and limit are passed to the API unchanged; null values are passed on as null.
     */
    suspend fun getActivityReplies(activityId: Int, maxId: Int? = null, limit: Int? = null): ActivityRepliesResponse {
        return withContext(Dispatchers.IO) {
            val responseWrapper = RetrofitApi.projectActivityReplies.get(activityId.toLong(), maxId, limit)
            SupplementalDataSaver.save(responseWrapper.supplementalData)
            val response = responseWrapper.results as ProjectActivityReplyGetResponse
            ActivityRepliesResponse(response.data.map { AFUserPostTypeModel.fromApiResponse(it, responseWrapper.supplementalData) }.toMutableList(), responseWrapper.more)
        }
    }

    /**
     * Any exception gives an empty list, so callers cannot tell a failed lookup from a filter with
     * no matches.
     */
    suspend fun getMentionOptions(type: String, typeId: Int, filter: String): List<Mention> {
        return withContext(Dispatchers.IO) {
            try {
                val responseWrapper = RetrofitApi.mentions.getOptions(type, typeId.toString(), filter)
                val response = responseWrapper.results as MentionsResponse
                response.mentionOptions.map { it.toMention() }
            }
            catch (e: Exception) {
                // No-internet failures return the empty list without an error log. All other
                // exceptions are logged first.
                if (!e.isNoInternetException()) {
                    WLog.error("unable to get mention options", e)
                }
                emptyList()
            }
        }
    }

    /**
     * Returns true whenever the request does not throw; the response body is not checked. Any
     * exception gives false.
     */
    suspend fun postProjectReadTime(projectId: Int): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // The single DTO is wrapped in a one-item request list, the shape the endpoint
                // takes.
                RetrofitApi.projectActivityReadTimes.postReadTime(BrivaDorRequestList.fromSingleItem(ReadTimePostDto(projectId.toLong())))
                WLog.info("Successfully updated project activity read time for project: $projectId")
                true
            } catch (e: Exception) {
                if (!e.isNoInternetException()) {
                    WLog.error("Failed to update project activity read time for project: $projectId", e)
                }
                false
            }
        }
    }

    /**
     * Asks for read times for a one-element id list and returns latestReadTime of the first entry.
     * The result is null if the list is empty, the field is null, or any exception is thrown.
     */
    suspend fun getProjectReadTime(projectId: Int): Date? {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val response = RetrofitApi.projectActivityReadTimes.getReadTimes(listOf(projectId).toCommaSeparatedList())
                val readDate = (response.results as ProjectActivityReadTimeResponse).data.firstOrNull()
                return@withContext readDate?.latestReadTime
            } catch (e: Exception) {
                if (!e.isNoInternetException()) {
                    WLog.error("Error encountered getting read times", e)
                }
                return@withContext null
            }
        }
    }

    /**
     * A negative projectId returns UnknownError before anything is uploaded; zero gets past this
     * check. Photos upload before files, so a photo failure means files are never tried, and that
     * failing result is returned as is.
     */
    suspend fun createUserPost(userPost: AFUserPostTypeModel): ApiServiceResult<*, *> {
        return withContext(Dispatchers.IO) {
            if (userPost.projectId < 0) {
                TLog.error("Unable to make POST to create user post, project id is ${userPost.projectId} ")
                return@withContext UnknownError()
            }

            // Marks the start of the attachment uploads; the duration analytics measures from
            // here.
            val startUpload = Date()

            val photoSaveResult = PhotoService.postPhotos(userPost.photos)
            if (photoSaveResult.isNotSuccessful) {
                return@withContext photoSaveResult
            }

            val filesSaveResult = DocumentService.postFiles(userPost.files)
            if (filesSaveResult.isNotSuccessful) {
                return@withContext filesSaveResult
            }

            // Only reached after both uploads succeed, so the timing covers photos and files
            // together.
            processAttachmentsPostAnalytics(userPost, startUpload)

            // Exceptions from building the DTO, from the call or from the result cast are all
            // turned into a result by the shared parser, with the post passed along.
            try {
                val postDto = BrivaDorRequestList.fromSingleItem(userPost.toPostCreateDTO())

                if (userPost.isReply()) {
                    // apiCallToResult gets the endpoint name and HTTP method plus a block that
                    // pulls the replies list out of the response.
                    apiCallToResult("project_activity_replies", HttpMethod.POST) { (RetrofitApi.projectActivityReplies.postReply(postDto).results as ActivityFeedRepliesResponse).replies }
                } else {
                    apiCallToResult("project_notes", HttpMethod.POST) { (RetrofitApi.projectNotes.post(postDto).results as ProjectNoteResponse).notes }
                }
            } catch (e: Throwable) {
                parser.parseThrowableResponse(e, listOf(userPost))
            }
        }
    }

    /**
     * Same upload and routing flow as createUserPost but with no projectId check. On success it
     * tracks the edit-save tap, clears linkPreviewContent and copies lastModified from the server.
     */
    suspend fun putUserPost(userPost: AFUserPostTypeModel): ApiServiceResult<*, *> {
        return withContext(Dispatchers.IO) {
            val startUpload = Date()

            val photoSaveResult = PhotoService.postPhotos(userPost.photos)
            if (photoSaveResult.isNotSuccessful) {
                return@withContext photoSaveResult
            }

            val filesSaveResult = DocumentService.postFiles(userPost.files)
            if (filesSaveResult.isNotSuccessful) {
                return@withContext filesSaveResult
            }

            processAttachmentsPostAnalytics(userPost, startUpload)

            try {
                val updateDto = BrivaDorRequestList.fromSingleItem(userPost.toPostUpdateDTO())
                val result = when (userPost.isReply()) {
                    true -> {
                        apiCallToResult("project_activity_replies", HttpMethod.PUT) { (RetrofitApi.projectActivityReplies.putReply(updateDto).results as ActivityFeedRepliesResponse).replies }
                    }
                    false -> {
                        apiCallToResult("project_notes", HttpMethod.PUT) { (RetrofitApi.projectNotes.put(updateDto).results as ProjectNoteResponse).notes }
                    }
                }
                // An unsuccessful result is returned unchanged, with no analytics and no change to
                // userPost.
                return@withContext if (result.isSuccessful) {
                    AnalyticsEngine.shared.trackButtonTap(
                        AnalyticsLabel.PROJECTSAF_EDITNOTESAVE,
                        "projects",
                        "projects_activity_feed",
                        "save_project_note_edit",
                        mapOf("project_id" to userPost.projectId.toString())
                    )
                    // These writes change the caller's userPost object itself.
                    userPost.linkPreviewContent = null
                    // Nullable cast: if the success list is empty, apiObj is null and the existing
                    // lastModified is kept.
                    val apiObj = result.successObjects.firstOrNull() as ProjectNoteResponseDto?
                    if (apiObj != null) {
                        userPost.lastModified = apiObj.lastModified
                    }
                    result
                } else {
                    result
                }
            } catch (e: Throwable) {
                return@withContext parser.parseThrowableResponse(e, listOf(userPost))
            }
        }

    }

    /**
     * Shared by both post methods to turn a thrown error into an ApiServiceResult.
     */
    private val parser = ApiServiceParser<Any, Any>()

    /**
     * Returns without sending anything when the post has no photos and no files. Otherwise it
     * sends five data events, each carrying the project id and whether the post is new.
     */
    private fun processAttachmentsPostAnalytics(userPost: AFUserPostTypeModel, startUpload: Date) {
        if (userPost.photos.isEmpty() && userPost.files.isEmpty()) {
            return
        }

        val projectIdStr = userPost.projectId.toString()
        val additionalData = hashMapOf<String, String>(
            "project_id" to projectIdStr,
            "new_post" to userPost.isNewPost().toString()
        )

        // Taken after the uploads finish, so the difference covers both uploads.
        val endUpload = Date()
        // upload duration in seconds
        val uploadTime: Double = (TimeUnit.MILLISECONDS.toMillis(endUpload.time - startUpload.time).toDouble()) / 1000
        AnalyticsEngine.shared.trackDataEvent(
            "projects",
            "project_post",
            AnalyticsLabel.PROJECTSAF_UPLOADTIME,
            "Total Attachments Upload Time",
            "$uploadTime",
            additionalData
        )

        // Total across both kinds, e.g. 2 photos plus 1 file gives 3.
        val numattached = userPost.photos.size + userPost.files.size

        AnalyticsEngine.shared.trackDataEvent(
            "projects",
            "project_post",
            AnalyticsLabel.PROJECTSAF_UPLOADCOUNT,
            "Total Attachments Uploaded",
            "$numattached",
            additionalData
        )

        AnalyticsEngine.shared.trackDataEvent(
            "projects",
            "project_post",
            AnalyticsLabel.PROJECTSAF_UPLOADPHOTOCOUNT,
            "Total Photos Uploaded",
            "${userPost.photos.size}",
            additionalData
        )

        AnalyticsEngine.shared.trackDataEvent(
            "projects",
            "project_post",
            AnalyticsLabel.PROJECTSAF_UPLAODDOCCOUNT,
            "Total Documents Uploaded",
            "${userPost.files.size}",
            additionalData
        )

        // The comparison is sent as the string "true" or "false".
        AnalyticsEngine.shared.trackDataEvent(
            "projects",
            "project_post",
            AnalyticsLabel.PROJECTSAF_MAXREACHED,
            "Max Attachments Capacity Reached",
            "${numattached == MAX_ATTACHMENTS}",
            additionalData
        )

    }
}
