/*
 * Holds the decoded "mention_options" array as a list of MentionDto entries.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class MentionsResponse(
    @Json(name = "mention_options")
    val mentionOptions: List<MentionDto>
)
