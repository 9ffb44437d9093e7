/*
 * Holds the time section: the user, a trial flag and optional group texts.
 */
package com.brivador.android.modules.profile

import com.brivador.android.rtb.modules.users.DbUser

class TimeProfileData(
    val user: DbUser,
    val isTrial: Boolean,
    val groupName: String?,
    val managedGroups: String?
)
