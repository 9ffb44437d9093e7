@file:JvmName("WhosWorkingAdapterKt")

package com.brivador.android.rtb.modules.whosworking

import androidx.recyclerview.widget.DiffUtil

val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserCurrentTotalsModel>() {
    override fun areItemsTheSame(oldItem: UserCurrentTotalsModel, newItem: UserCurrentTotalsModel): Boolean {
        // Rows match by user apiId; rows with no user never match, so they are always rebound.
        return oldItem.user != null && oldItem.user?.apiId == newItem.user?.apiId
    }

    // Only daySeconds is compared, so changes to other fields do not trigger a rebind.
    override fun areContentsTheSame(oldItem: UserCurrentTotalsModel, newItem: UserCurrentTotalsModel): Boolean =
        oldItem.daySeconds == newItem.daySeconds
}
