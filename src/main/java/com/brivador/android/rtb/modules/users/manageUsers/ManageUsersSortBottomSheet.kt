/*
 * Presents an action sheet that sorts the active users by most recent or from A to Z. It shares
 * the activity-scoped ManageUsersViewModel with the users list. Its rows are built once the view
 * exists: each one is marked selected when it matches the ViewModel's current sort, and tapping it
 * updates the sort in that ViewModel.
 */
package com.brivador.android.rtb.modules.users.manageUsers

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetBasicItem
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetTitle

class ManageUsersSortBottomSheet: ActionSheet() {

    /**
     * The lazy getter delays requireActivity until first use, after the sheet is attached, and
     * gives the same ViewModel instance as the users list.
     */
    private val viewModel: ManageUsersViewModel by lazy {
        ViewModelProvider(requireActivity() as ViewModelStoreOwner)[ManageUsersViewModel::class.java]
    }

    override val showCancelButton: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rows are built here rather than at construction, so the selected mark shows the sort
        // in place when the sheet opens. reload then shows them.
        items = buildFilterRows()

        reload()
    }

    override val fragmentManagerTag: String = "manage_users_sort"

    private fun buildFilterRows(): List<ActionSheetItem> {
        // Null safe context reference
        val ctx = context ?: return emptyList()

        return listOf(
            GenericActionSheetTitle(ctx.getString(R.string.sort_by)),

            // Sort option - Recent
            GenericActionSheetBasicItem(
                title = ctx.getString(R.string.recent),
                isSelected = viewModel.currentSortType == ManageUsersViewModel.SortType.RECENT
            ) {
                // The tap only changes the sort type in the ViewModel.
                viewModel.updateSortActiveUsers(ManageUsersViewModel.SortType.RECENT)
            },

            // Sort option - Alphabetical
            GenericActionSheetBasicItem(
                title = ctx.getString(R.string.alphabetical_a_z),
                isSelected = viewModel.currentSortType == ManageUsersViewModel.SortType.ALPHABETICAL
            ) {
                viewModel.updateSortActiveUsers(ManageUsersViewModel.SortType.ALPHABETICAL)
            }
        )
    }
}
