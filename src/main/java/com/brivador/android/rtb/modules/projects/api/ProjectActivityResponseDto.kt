/*
 * Holds one project activity as Moshi reads it, mapping snake_case JSON keys to properties. Every
 * property has a default, so a missing field gives -1 for ids, an empty activityType, false flags,
 * null dates and metadata, zero unread replies and an empty linked-objects response.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.OptionalIsoDate
import java.util.Date

data class ProjectActivityResponseDto(
    @Json(name = "id")
    val apiId: Long = -1,
    @Json(name = "user_id")
    val userApiId: Long = -1,
    @Json(name = "project_id")
    val projectApiId: Long = -1,
    @Json(name = "activity_type")
    val activityType: String = "",
    val active: Boolean = false,
    val following: Boolean = false,
    @OptionalIsoDate
    val created: Date? = null,
    @Json(name = "last_modified")
    @OptionalIsoDate
    val lastModified: Date? = null,
    @Json(name = "unread_replies_count")
    val unreadRepliesCount: Int = 0,
    @Json(name = "project_activity_metadata")
    val projectActivityMetadata: List<Long>? = null,
    @Json(name = "linked_objects")
    val linkedObjects: ProjectActivityLinkedObjectResponse = ProjectActivityLinkedObjectResponse()
)
