/*
 * Shows an action sheet listing one project's estimate items as selectable rows, plus an "Other"
 * row, and reports the pick through an event bus. A factory sets the project id, a class reference
 * and a bundle to pass back, and these three values are saved and restored when the fragment is
 * recreated. Creating the view starts a coroutine that loads the project report, replaces the task
 * list with its estimate items, then rebuilds and reloads the rows. Tapping a row writes the
 * chosen ids into the pass-back bundle and posts an event carrying the class reference and that
 * bundle.
 */
package com.brivador.android.rtb.modules.projects.utils

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.intuit.workforcecommons.extensions.getParcelableCompat
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetBasicItem
import com.brivador.android.rtb.components.actionSheet.generics.GenericActionSheetTitle
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcodeList.ProjectTasksSelectionEvent
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.projects.api.ProjectRequest
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimateItem
import kotlinx.coroutines.launch

class ProjectTasksSelectionActionSheet : ActionSheet() {

    override val cancelButtonText: Int
        get() = com.intuit.time.R.string.close

    override val fragmentManagerTag: String
        get() = ProjectTasksSelectionActionSheet::class.java.name

    /**
     * -1 means no project; fetchTasks only sends a request for a positive id.
     */
    private var projectId = -1
    private var rootClass: Class<*>? = null
    private var passBackBundle = Bundle()

    /**
     * This list is replaced as a whole when a report arrives, and is left unchanged when the
     * request returns null.
     */
    var tasks = mutableListOf<BrivaDorEstimateItem>()

    companion object {
        // These values are plain fields, not fragment arguments, so onSaveInstanceState and
        // onCreate must carry them across recreation.
        fun newInstance(
            projectId: Int,
            rootClass: Class<*>?,
            bundle: Bundle
        ): ProjectTasksSelectionActionSheet {
            return ProjectTasksSelectionActionSheet().apply {
                this.projectId = projectId
                this.rootClass = rootClass
                this.passBackBundle = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            projectId = it.getInt("projectId")
            // API 33 and later use the typed getSerializable overload; older versions cast the
            // result, which gives null if the stored value is not a Class.
            rootClass = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("rootClass", Class::class.java)
            } else {
                it.getSerializable("rootClass") as? Class<*>
            }
            (it.getParcelableCompat("passBackBundle", Bundle::class.java) as? Bundle)?.let { bundle ->
                passBackBundle = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        fetchTasks()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("projectId", projectId)
        rootClass?.let { outState.putSerializable("rootClass", it) }
        outState.putParcelable("passBackBundle", passBackBundle)
        super.onSaveInstanceState(outState)
    }

    private fun fetchTasks() {
        // With an id of 0 or -1, no loading state is shown and rows are never built.
        if (projectId > 0) {
            setLoading(true)

            lifecycleScope.launch {
                ProjectRequest.getProjectReportByApiId(projectId.toLong())?.let { projectReport ->
                    tasks = projectReport.estimateItems.toMutableList()
                }
                // This runs even when the report is null, so the sheet still shows its title and
                // the "Other" row.
                reloadTasks()
                setLoading(false)
            }
        }
    }

    private fun buildRows(): List<ActionSheetItem> {
        val rows = mutableListOf<ActionSheetItem>()
        // Without an attached context the list stays empty, and the sheet shows no rows.
        val context = context ?: return rows

        rows.add(GenericActionSheetTitle(context.getString(R.string.select_a_task)))

        val content = mutableListOf<GenericActionSheetBasicItem>()
        // Tasks with a null name get no row. A task whose local type id matches no custom field
        // gets a row that does nothing when tapped.
        tasks.forEach {
            content.add(
                GenericActionSheetBasicItem(
                    it.getName() ?: return@forEach,
                    itemOnClick = {
                        val customField = BrivaDorCustomFieldItem
                            .fromId(context, it.getLocalTypeId() ?: -1)
                        val customFieldId = customField?.customFieldId
                        val localTypeId = it.getLocalTypeId()
                        if (customFieldId != null && localTypeId != null) {
                            onSelection(customFieldId, localTypeId)
                        }
                    }
                ).apply { showDivider = true }
            )
        }

        // Other
        content.add(
            GenericActionSheetBasicItem(
                context.getString(R.string.other),
                itemOnClick = { onSelection(-1, -1) }
            ).apply {
                showDivider = true
            }
        )

        // The title row is added separately and stays first, but "Other" is sorted alphabetically
        // among the tasks.
        if (content.size > 1) {
            content.sortBy { it.title }
        }

        rows.addAll(content)

        return rows
    }

    internal fun onSelection(customFieldId: Int, customFieldItemId: Int) {
        // The "Other" row passes -1 for both ids, so this method writes no ids but still posts the
        // event.
        if (customFieldId != -1 && customFieldItemId != -1) {
            passBackBundle.putInt(
                "selected_custom_field_id",
                customFieldId
            )
            passBackBundle.putInt(
                "selected_custom_field_item_id",
                customFieldItemId
            )
        }
        EventBusUtils.post(ProjectTasksSelectionEvent(rootClass, passBackBundle))
    }

    private fun reloadTasks() {
        // The row list is replaced first, so reload() draws the new rows.
        items = buildRows()
        reload()
    }
}
