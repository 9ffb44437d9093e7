/*
 * Models a user post on a project activity feed, built from a project note API response and passed
 * between Android components through a Parcel. Both fromApiResponse overloads gather the post's
 * documents and photos, then hand off to createModel, which fills in the ids and mentions and
 * looks up the author's local user id in the database. The derived properties compare the post's
 * user ids with the logged-in user from UserService and PermissionService to decide authorship and
 * edit or delete rights. writeToParcel and CREATOR share one field order, with each list written
 * as a count followed by its elements.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.brivador.android.modules.network.retrofit.SupplementalData
import com.brivador.android.rtb.components.linkPreview.LinkPreviewContent
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.fileExperience.utils.BrivaDorDocument
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.mentions.Mention
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.photoExperience.utils.BrivaDorPhoto
import com.brivador.android.rtb.modules.projects.api.ProjectNoteResponseDto
import com.brivador.android.rtb.modules.users.UserService
import java.util.Date
import kotlinx.parcelize.parcelableCreator

/**
 * This is the model that represents a normal user post on the activity feed.
 */
class AFUserPostTypeModel(
    var note: String = "",
    var photos: List<BrivaDorPhoto> = mutableListOf(),
    var files: List<BrivaDorDocument> = mutableListOf(),
    var mentions: List<Mention> = mutableListOf(),
    var linkPreviewContent: LinkPreviewContent? = null,
    var brivadorId: Int = -1,
    var projectId: Int = -1,
    var userId: Int = -1,
    var active: Boolean = false,
    var created: Date? = null,
    var lastModified: Date? = null,
    var activityId: Int = -1,
    val localUserId: Int = -1
) : Parcelable {
    /**
     * Convenience function for checking if the post has been edited
     */
    fun isEdited(): Boolean {
        // Dates are compared with equals, so a post with both dates null is not edited, while a
        // post with only one date set counts as edited.
        return this.created != this.lastModified
    }

    val createdByLoggedInUser: Boolean
        get() {
            val loggedInUser = UserService.getLoggedInUser()
            // The logged-in user's apiId is narrowed to Int before the compare; with no logged-in
            // user the left side is null, which never equals an Int, so the result is false.
            return loggedInUser?.apiId?.toInt() == this.userId
        }

    val hasPhotos: Boolean
        get() = this.photos.isNotEmpty()

    val hasFiles: Boolean
        get() = this.files.isNotEmpty()

    /**
     * Checks the API userId, not localUserId; canEdit and canDelete both return false whenever
     * this is true.
     */
    fun isFromBot(): Boolean = this.userId == 2

    /**
     * a val to determine if the user has permission to perform edit action on the given model.
     */
    val canEdit: Boolean
        get() = if (!this.isFromBot()) {
            // Compares local ids, unlike createdByLoggedInUser, which compares API ids; only the
            // author passes, so admins and managers cannot edit.
            this.localUserId == UserService.getLoggedInUserId()
        } else {
            false
        }

    /**
     * a val to determine if the user has permission to perform delete action on the given model.
     */
    val canDelete: Boolean
        get() = if (!this.isFromBot()) {
            // This local shadows the property, so it holds the logged-in user while
            // this.localUserId is the post's author. The || chain stops at the first true, so the
            // admin and managed-user lookups only run when the viewer is not the author.
            val localUserId = UserService.getLoggedInUserId()
            localUserId == this.localUserId ||
                    PermissionService.isAdmin(localUserId) ||
                    UserService.getUserIdsManagedByUser(localUserId)
                            .contains(this.localUserId)
        } else false

    /**
     * @return true if this post is a new one that has not been sent to the api.
     */
    fun isNewPost(): Boolean {
        // -1 is the constructor default. createModel always fills brivadorId from the response, so
        // only posts built locally report true.
        return this.brivadorId == -1
    }

    /**
     * @return condition for checking if the item is a reply
     */
    fun isReply(): Boolean {
        // createModel maps a missing projectActivityId to -1, so any id of 0 or above makes a
        // reply; for example, 17 gives true and null gives false.
        return this.activityId > -1
    }

    /**
     * The write order here is the parcel format; CREATOR reads in exactly this sequence, so adding
     * or moving a field must change both sides together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(note)
        parcel.writeInt(photos.size)
        photos.forEach { photo ->
            parcel.writeParcelable(photo, flags)
        }
        parcel.writeInt(files.size)
        files.forEach { file ->
            parcel.writeParcelable(file, flags)
        }
        parcel.writeInt(mentions.size)
        // Mentions are written with their own writeToParcel rather than writeParcelable, so no
        // class name goes into the parcel; the reader must use parcelableCreator<Mention>() to
        // stay aligned.
        mentions.forEach { mention ->
            mention.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(linkPreviewContent, flags)
        parcel.writeInt(brivadorId)
        parcel.writeInt(projectId)
        parcel.writeInt(userId)
        // The Boolean travels as 1 or 0 and is read back as any non-zero value.
        parcel.writeInt(if (active) 1 else 0)
        // Dates go through Serializable, which accepts null, so missing dates survive the round
        // trip.
        parcel.writeSerializable(created)
        parcel.writeSerializable(lastModified)
        parcel.writeInt(activityId)
        parcel.writeInt(localUserId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AFUserPostTypeModel> {
            override fun createFromParcel(parcel: Parcel): AFUserPostTypeModel {
                // writeToParcel always writes a non-null note, so the !! holds for parcels
                // produced by this class.
                val note = parcel.readString()!!
                val photos = mutableListOf<BrivaDorPhoto>()
                val photoCount = parcel.readInt()
                // A null element is dropped, so the list can come back shorter than its count, but
                // each read still consumes its entry and later fields stay aligned.
                repeat(photoCount) {
                    parcel.readParcelable<BrivaDorPhoto>(AFUserPostTypeModel::class.java.classLoader)?.let { photo ->
                        photos.add(photo)
                    }
                }
                val files = mutableListOf<BrivaDorDocument>()
                val fileCount = parcel.readInt()
                repeat(fileCount) {
                    parcel.readParcelable<BrivaDorDocument>(AFUserPostTypeModel::class.java.classLoader)?.let { file ->
                        files.add(file)
                    }
                }
                val mentions = mutableListOf<Mention>()
                val mentionCount = parcel.readInt()
                repeat(mentionCount) {
                    // Mirrors the raw mention writes, reading each one directly with no class-name
                    // header.
                    parcelableCreator<Mention>().createFromParcel(parcel).let { mention ->
                        mentions.add(mention)
                    }
                }
                val linkPreviewContent = parcel.readParcelable<LinkPreviewContent?>(AFUserPostTypeModel::class.java.classLoader)
                val brivadorId = parcel.readInt()
                val projectId = parcel.readInt()
                val userId = parcel.readInt()
                val active = parcel.readInt() != 0
                // The dates are read back in the same order they were written, and either may be
                // null.
                val created = parcel.readSerializable() as Date?
                val lastModified = parcel.readSerializable() as Date?
                val activityId = parcel.readInt()
                val localUserId = parcel.readInt()

                return AFUserPostTypeModel(
                    note = note,
                    photos = photos,
                    files = files,
                    mentions = mentions,
                    linkPreviewContent = linkPreviewContent,
                    brivadorId = brivadorId,
                    projectId = projectId,
                    userId = userId,
                    active = active,
                    created = created,
                    lastModified = lastModified,
                    activityId = activityId,
                    localUserId = localUserId
                )
            }

            override fun newArray(size: Int): Array<AFUserPostTypeModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * fileType is matched by exact, case-sensitive string membership; any value outside this
         * set is treated as a photo.
         */
        private val fileTypes = setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf")

        /**
         * Initialize a [AFUserPostTypeModel] off the given definitions of the [ProjectNoteResponseDto], [SupplementalData].
         *
         * @param postJson A definition of the [ProjectNoteResponseDto] to initialize from.
         * @param supplementalData A definition of the [SupplementalData] to initialize from.
         *
         * @return A new definition of a [AFUserPostTypeModel] with the initialized values.
         */
        fun fromApiResponse(postJson: ProjectNoteResponseDto, supplementalData: SupplementalData): AFUserPostTypeModel {
            val files = mutableListOf<BrivaDorDocument>()
            val photos = mutableListOf<BrivaDorPhoto>()

            // Each fileId is looked up by apiId in supplementalData.files, and ids with no match
            // are skipped. A null fileIds or files list therefore gives a post with no
            // attachments.
            postJson.fileIds?.forEach { fileId ->
                val file = supplementalData.files?.find { it.apiId == fileId }
                file?.let {
                    // Document types are wrapped as BrivaDorDocument; every other matched file
                    // becomes a photo whose uri is the display URL for that id.
                    if (it.metadata.fileType in this.fileTypes) {
                        files.add(BrivaDorDocument(it))
                    } else {
                        photos.add(
                            BrivaDorPhoto(
                                fileId.toInt(),
                                uri = Uri.parse(BrivaDorFile.getDisplayUrl(fileId.toInt()))
                            )
                        )
                    }
                }
            }

            return this.createModel(postJson, files, photos)
        }

        /**
         * Used when only source URLs are known: every URL becomes a photo flagged
         * isRemoteNotFromAPI, and the files list stays empty.
         */
        fun fromApiResponse(postJson: ProjectNoteResponseDto, srcUrls: List<String>): AFUserPostTypeModel {
            val files = mutableListOf<BrivaDorDocument>()
            val photos = mutableListOf<BrivaDorPhoto>()
            srcUrls.forEach {
                val photo = BrivaDorPhoto(uri = Uri.parse(it))
                photo.isRemoteNotFromAPI = true
                photos.add(photo)
            }

            return this.createModel(postJson, files, photos)
        }

        private fun createModel(
            postJson: ProjectNoteResponseDto,
            files: List<BrivaDorDocument>,
            photos: List<BrivaDorPhoto>
        ): AFUserPostTypeModel {
            // A null mention list becomes an empty mutable list when the model is built below.
            val mentions = postJson.mentions?.map { mention -> Mention.fromApiResponse(mention) }?.toMutableList()
            // A null projectApiId or projectActivityId becomes -1. If userDao has no local id for
            // userApiId, this throws EntityNotFoundException, so both fromApiResponse overloads
            // can throw.
            return AFUserPostTypeModel(
                note = postJson.note,
                photos = photos,
                files = files,
                mentions = mentions ?: mutableListOf(),
                brivadorId = postJson.apiId.toInt(),
                projectId = postJson.projectApiId?.toInt() ?: -1,
                userId = postJson.userApiId.toInt(),
                active = postJson.active,
                created = postJson.created,
                lastModified = postJson.lastModified,
                activityId = postJson.projectActivityId?.toInt() ?: -1,
                localUserId = TimeDatabase.userDao.getLocalIdForApiId(postJson.userApiId)
                    ?: throw EntityNotFoundException("Could not find local user ID for API ID: ${postJson.userApiId}")
            )
        }
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the parcel.
     */
    override fun describeContents(): Int = 0
}
