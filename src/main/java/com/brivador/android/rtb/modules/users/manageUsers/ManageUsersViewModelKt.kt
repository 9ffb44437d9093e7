/*
 * Inserts a user before the first entry whose lowercased full name sorts higher, keeping a
 * name-sorted list ordered, with ties placed after existing equal names.
 */
@file:JvmName("ManageUsersViewModelKt")

package com.brivador.android.rtb.modules.users.manageUsers

import com.brivador.android.rtb.modules.users.DbUser
import java.util.Locale

fun MutableList<DbUser>.insertSorted(user: DbUser) {
    val index = indexOfFirst {
        it.fullName.lowercase(Locale.getDefault()) > user.fullName.lowercase(Locale.getDefault())
    }
    if (index == -1) {
        add(user)
    } else {
        add(index, user)
    }
}
