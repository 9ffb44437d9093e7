/*
 * Holds a list of project activity feed entries and a flag telling whether more exist.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.api

import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel

data class ProjectActivityFeedResponse(
        val activities: List<AFActivityModel>,
        val hasMore: Boolean
)
