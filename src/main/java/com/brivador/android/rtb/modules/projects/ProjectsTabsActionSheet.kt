/*
 * Shows an action sheet of project actions whose options depend on the project's status, its
 * active flag and the user's permission to manage projects. newInstance hands in the model,
 * onSaveInstanceState and onCreate carry it across recreation, configure turns it into flags, and
 * onViewCreated builds both sections from those flags before calling reload. Tapping an item posts
 * an event on the event bus instead of changing the project here, so a subscriber performs the
 * change.
 */
package com.brivador.android.rtb.modules.projects

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.intuit.workforcecommons.extensions.getParcelableCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetBasicItem
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetTitle
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject

class ProjectsTabsActionSheet : ActionSheet() {
    override val cancelButtonText = com.intuit.time.R.string.close
    override val fragmentManagerTag: String = ProjectsTabsActionSheet::class.java.name

    /**
     * Must be set by newInstance or restored from the saved bundle before onCreate calls
     * configure, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var projectEstimateModel: ProjectEstimateReportModel
    private var canEditProject: Boolean = false
    // True when the project can still be marked complete
    private var projectIsComplete: Boolean = false
    private var projectIsActive: Boolean = false
    private var canCancelProject: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Uses the same key that onSaveInstanceState writes; if the cast yields null, the
            // value already set is kept.
            projectEstimateModel = it.getParcelableCompat("projectEstimateModel", ProjectEstimateReportModel::class.java) as? ProjectEstimateReportModel ?: return@let
        }
        // Runs after the restore above because it reads the model.
        configure()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super .onViewCreated(view, savedInstanceState)
        // The posts section comes first, then the project section; with no context attached, both
        // lists are empty.
        items = buildActivityFeedSection() + buildProjectDetailSection()
        reload()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("projectEstimateModel", projectEstimateModel)
        super.onSaveInstanceState(outState)
    }

    private fun configure(){
        canEditProject = BrivaDorProject.canManageProjects()
        // Example: status "active" with active true gives true; status "complete", active false or
        // a null project all give false.
        projectIsComplete = projectEstimateModel.project?.status != "complete" && projectEstimateModel.project?.active == true
        projectIsActive = projectEstimateModel.project?.active == true
        // A null project makes the active check false, so no cancel option is offered.
        canCancelProject = projectEstimateModel.project?.status != "canceled" && projectEstimateModel.project?.active == true
    }

    private fun buildActivityFeedSection(): List<ActionSheetItem>{
        val sectionItems = mutableListOf<ActionSheetItem>()

        context?.let {

            val title = it.getString(R.string.posts_and_replies)
            sectionItems.add(GenericActionSheetTitle(title))

            val markAllAsReadTitle = it.getString(R.string.mark_all_as_read)
            val markAllAsReadOnClick = { markAllAsReadOnClick() }
            val markAllAsReadIcon = ContextCompat.getDrawable(it,R.drawable.ic_double_check_mark)
            val markAllAsReadItem = GenericActionSheetBasicItem(title = markAllAsReadTitle, itemOnClick = markAllAsReadOnClick, icon = markAllAsReadIcon)
            sectionItems.add(markAllAsReadItem)
        }

        return sectionItems
    }

    private fun buildProjectDetailSection(): List<ActionSheetItem>{
        val sectionItems = mutableListOf<ActionSheetItem>()

        context?.let {

            // This return leaves the whole function, so without manage permission the section is
            // empty and has no title.
            if(!canEditProject) return sectionItems

            val title = it.getString(R.string.project)
            sectionItems.add(GenericActionSheetTitle(title))

            val editTitle = context!!.getString(R.string.edit)
            val editOnClick = { editProjectOnClick() }
            val editIcon = ContextCompat.getDrawable(it,R.drawable.ic_edit_hollow)
            val editItem = GenericActionSheetBasicItem(title = editTitle, itemOnClick = editOnClick, icon = editIcon)
            sectionItems.add(editItem)

            // Only projects that are active and not yet complete get the mark-complete option.
            if(projectIsComplete) {
                val markCompleteTitle = it.getString(R.string.mark_complete)
                val markCompleteOnClick = { markProjectCompleteOnClick() }
                val markCompleteIcon = ContextCompat.getDrawable(it,R.drawable.mark_complete)
                val markCompleteItem = GenericActionSheetBasicItem(title = markCompleteTitle, itemOnClick = markCompleteOnClick, icon = markCompleteIcon)
                sectionItems.add(markCompleteItem)
            }

            if(canCancelProject) {
                val cancelTitle = it.getString(com.intuit.payroll.R.string.cancel)
                val cancelOnClick = { cancelProjectOnClick() }
                val cancelIcon = ContextCompat.getDrawable(it,R.drawable.ic_cancel_hollow)
                val cancelItem = GenericActionSheetBasicItem(title = cancelTitle, itemOnClick = cancelOnClick, icon = cancelIcon)
                sectionItems.add(cancelItem)
            }

            // Only active projects show delete, and tapping it posts an archive event rather than
            // a delete event.
            if (projectIsActive) {

                val deleteTitle = it.getString(R.string.delete)
                val deleteOnClick = { deleteProjectOnClick() }
                val deleteIcon = ContextCompat.getDrawable(it,R.drawable.ic_delete_hollow)
                val deleteItem = GenericActionSheetBasicItem(title = deleteTitle, itemOnClick = deleteOnClick, icon = deleteIcon)
                sectionItems.add(deleteItem)
            }
        }

        return sectionItems
    }

    private fun markAllAsReadOnClick(){
        EventBusUtils.post(MarkAllAsReadEvent())
    }

    private fun editProjectOnClick(){
        EventBusUtils.post(EditProjectEvent())
    }

    private fun markProjectCompleteOnClick(){
        // Uses the same status string that configure compares against, so a project marked here no
        // longer offers mark complete.
        EventBusUtils.post(UpdateProjectStatusEvent("complete"))
    }

    private fun cancelProjectOnClick(){
        EventBusUtils.post(UpdateProjectStatusEvent("canceled"))
    }

    private fun deleteProjectOnClick(){
        EventBusUtils.post(ArchiveProjectEvent())
    }

    companion object {
        fun newInstance(projectEstimateModel: ProjectEstimateReportModel) : ProjectsTabsActionSheet{
            val sheet = ProjectsTabsActionSheet()
            // Sets the field on the new instance directly; onSaveInstanceState then keeps it
            // across recreation.
            sheet.projectEstimateModel = projectEstimateModel
            return sheet
        }
    }
}
