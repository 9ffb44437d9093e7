/*
 * Offers two choices, everyone or just me, and sends the pick to a JobLocationViewModel through
 * setAssignment(true or false). The flag assignedToAll is seeded by createInstance, restored in
 * onCreate after recreation and saved in onSaveInstanceState. onViewCreated pushes it to the view
 * model before the items are built.
 */
package com.brivador.android.rtb.modules.jobcode

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetBasicItem

class AssignedToActionSheet : ActionSheet() {
    /**
     * Scoped to the activity, so other screens of that activity share the assignment set here.
     */
    private val viewModel: JobLocationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JobLocationViewModel::class.java)
    }

    private var assignedToAll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key reads as false; with no saved state, the value set by createInstance
        // stays.
        savedInstanceState?.let {
            assignedToAll = it.getBoolean("assignedToAll", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setAssignment(assignedToAll)
        items = buildAssignedToOptions()
        reload()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("assignedToAll", assignedToAll)
        super.onSaveInstanceState(outState)
    }

    /**
     * The two isSelected values negate one flag, so exactly one item shows as selected.
     */
    private fun buildAssignedToOptions(): List<ActionSheetItem> {

        val assignedToAllCheckOption = GenericActionSheetBasicItem(
            title = getString(R.string.everyone),
            isSelected = assignedToAll,
            itemOnClick = {
                assignedToAll = true
                viewModel.setAssignment(true)
            }
        )

        val justMeCheckOption = GenericActionSheetBasicItem(
            title = getString(R.string.just_me),
            isSelected = !assignedToAll,
            itemOnClick = {
                assignedToAll = false
                viewModel.setAssignment(false)
            }
        )

        return listOf(assignedToAllCheckOption, justMeCheckOption)
    }

    override val fragmentManagerTag: String = AssignedToActionSheet::class.java.name

    override val showCancelButton: Boolean = true

    companion object {
        fun createInstance(assignedToAll: Boolean): AssignedToActionSheet {
            return AssignedToActionSheet().apply {
                // Set before the sheet is shown; a recreated fragment skips this call and relies
                // on the saved state instead.
                this.assignedToAll = assignedToAll
            }
        }
    }
}
