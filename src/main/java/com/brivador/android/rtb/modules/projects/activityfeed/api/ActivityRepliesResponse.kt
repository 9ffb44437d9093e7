/*
 * Carries a reply list and a hasMore flag, the pair AFThreadedRepliesAdapter takes.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.api

import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel

data class ActivityRepliesResponse(val replies: MutableList<AFUserPostTypeModel>, val hasMore: Boolean)
