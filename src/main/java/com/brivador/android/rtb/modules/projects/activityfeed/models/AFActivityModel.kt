/*
 * Holds one project activity-feed entry, with an optional linked note or attachment post and a
 * reply list. It is built from an API DTO whose linked-object ids are looked up in supplemental
 * data. The model moves between Android components as a Parcelable, so writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order. Replies are never filled
 * from the API response; they start empty and are only restored from a parcel.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.models

import android.os.Parcel
import android.os.Parcelable

import com.brivador.android.modules.network.retrofit.SupplementalData
import com.brivador.android.rtb.modules.projects.api.ProjectActivityResponseDto
import com.brivador.android.utils.TLog

import java.util.ArrayList
import java.util.Date

/**
 * `AFActivityModel`
 *
 * @property[id] primary key
 * @property[userId] userAPI id
 * @property[projectId] projectAPI id
 * @property[activityType] user activity type
 * @property[created] date activity was created
 * @property[lastModified] date activity was last modified
 * @property[replies] associated replies
 */
class AFActivityModel(
    val id: Int = -1,
    val userId: Int = -1,
    val projectId: Int = -1,
    val activityType: String = "",
    val active: Boolean = false,
    val created: Date?,
    val lastModified: Date?,
    var linkedModel: AFUserPostTypeModel? = null,
    var replies: MutableList<AFUserPostTypeModel> = ArrayList(),
    var initialReplyCount: Int = 0,
    var unreadReplyCount: Int = 0,
    val latestReadTime: Date? = null,
    val isFollowing: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AFActivityModel> = Creator()

        /**
         * `AFActivityModel` - Create model from API response
         *
         * @param[json] API JSON response
         */
        fun fromApiResponse(json: ProjectActivityResponseDto, supplementalData: SupplementalData): AFActivityModel {
            // look up the latest read time in supplemental data
            val latestReadTime = json.linkedObjects.notesReadTimes?.firstOrNull()?.takeIf { it > 0 }?.let { timeId ->
                supplementalData.noteReadTimes?.find { it.apiId == timeId }?.readTime
            }

            // initialReplyCount counts the reply ids in linked objects, with a missing list giving
            // 0. latestReadTime is null unless the first notes-read-time id is positive and found
            // in supplemental data.
            return AFActivityModel(
                id = json.apiId.toInt(),
                userId = json.userApiId.toInt(),
                projectId = json.projectApiId.toInt(),
                activityType = json.activityType,
                active = json.active,
                created = json.created,
                lastModified = json.lastModified,
                linkedModel = processNoteOrAttachmentSupplemental(json, supplementalData),
                initialReplyCount = json.linkedObjects.projectActivityReplies?.size ?: 0,
                unreadReplyCount = json.unreadRepliesCount,
                latestReadTime = latestReadTime,
                isFollowing = json.following
            )
        }

        /**
         * Only "note" and "attachment" activities get a linked post. Any other type gives null,
         * and so does a missing note id or note, which is also logged as an error.
         */
        private fun processNoteOrAttachmentSupplemental(json: ProjectActivityResponseDto, supplementalData: SupplementalData): AFUserPostTypeModel? {
            if (json.activityType != "note" && json.activityType != "attachment") return null

            // Only the first linked project note id is used.
            val projectNoteId = json.linkedObjects.projectNotes?.firstOrNull() ?: run {
                TLog.error("There are no project_notes in linked_objects while creating ProjectActivityModel id ${json.apiId}")
                return null
            }
            val projectNote = supplementalData.projectNotes?.find { it.apiId == projectNoteId } ?: run {
                TLog.error("There is no project note with id $projectNoteId in supplemental data while creating ProjectActivityModel id ${json.apiId}")
                return null
            }

            // An empty metadata list is treated like null, so the post is then built from
            // supplemental data instead of a URL list.
            json.projectActivityMetadata?.ifEmpty { null }?.let { propActivityMetaAttachments ->
                val attachmentUrls = propActivityMetaAttachments.mapNotNull { metaAttachmentId ->
                    val projectActivityMeta = supplementalData.projectActivityMetadata?.find { it.apiId == metaAttachmentId } ?: run {
                        // A metadata id missing from supplemental data is logged and skipped, so
                        // it does not fail the whole post.
                        TLog.error("There is no meta attachment with id $metaAttachmentId in supplemental data while creating ProjectActivityModel id ${json.apiId}")
                        return@mapNotNull null
                    }
                    (projectActivityMeta.newValue["src"] as? String)?.ifBlank { null }
                }

                // Each URL is the metadata entry's "src" value; non-string or blank values are
                // dropped. The list can therefore be shorter than the id list, or even empty.
                return AFUserPostTypeModel.fromApiResponse(projectNote, attachmentUrls)
            }

            return AFUserPostTypeModel.fromApiResponse(projectNote, supplementalData)
        }
    }

    /**
     * True only when both dates exist and the stored read time is strictly earlier. For example,
     * stored 10:00 and given 10:05 gives true, while equal times or a null on either side give
     * false.
     */
    fun isUnread(latestReadTime: Date?) = latestReadTime?.let { read -> this.latestReadTime?.before(read) } ?: false

    override fun describeContents(): Int = 0

    /**
     * `AFActivityModel.writeToParcel`
     *
     * @param[parcel] The parcel to be written
     * @param[flags] Additional flags about how the object should be written
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeInt(userId)
            writeInt(projectId)
            writeString(activityType)
            // Booleans are written as 1 or 0 and read back as true for any nonzero value.
            writeInt(if (active) 1 else 0)
            writeSerializable(created)
            writeSerializable(lastModified)

            // A 1 or 0 marker comes before the linked model, so the reader knows whether one
            // follows.
            linkedModel?.let {
                writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: writeInt(0)

            // The size is written before the replies, so the reader can size its list and read
            // exactly that many.
            replies.let {
                writeInt(it.size)
                for (model in it) {
                    model.writeToParcel(parcel, flags)
                }
            }

            writeInt(initialReplyCount)
            writeInt(unreadReplyCount)
            writeSerializable(latestReadTime)
            writeInt(if (isFollowing) 1 else 0)
        }
    }

    /**
     * Parcelable.Creator
     */
    class Creator : Parcelable.Creator<AFActivityModel> {
        /**
         * Create the model from the parcel
         *
         * @param[parcel] the parcel to read the activity feed model from
         */
        override fun createFromParcel(parcel: Parcel) = AFActivityModel(
            id = parcel.readInt(),
            userId = parcel.readInt(),
            projectId = parcel.readInt(),
            activityType = parcel.readString()!!,
            active = parcel.readInt() != 0,
            created = parcel.readSerializable() as Date?,
            lastModified = parcel.readSerializable() as Date?,
            linkedModel = if (parcel.readInt() == 0) null else AFUserPostTypeModel.CREATOR.createFromParcel(parcel),
            replies = parcel.readInt().let { size -> ArrayList<AFUserPostTypeModel>(size).apply { repeat(size) { add(AFUserPostTypeModel.CREATOR.createFromParcel(parcel)) } } },
            initialReplyCount = parcel.readInt(),
            unreadReplyCount = parcel.readInt(),
            latestReadTime = parcel.readSerializable() as Date?,
            isFollowing = parcel.readInt() != 0
        )

        /**
         * Create an array of models
         */
        override fun newArray(size: Int): Array<AFActivityModel?> {
            return arrayOfNulls(size)
        }
    }
}
