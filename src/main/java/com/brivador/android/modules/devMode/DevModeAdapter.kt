/*
 * Drives the dev-mode bottom sheet list. When the adapter is built, it flattens the given sections
 * once into a single list of section headers followed by their visible tools. The tools are
 * filtered by sign-in state and, for environment tools, by the current dev environment. Each
 * entry's view type is header or row. Rows render either Compose content or a classic list item
 * whose tap may dismiss the sheet first.
 */
package com.brivador.android.modules.devMode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.intuit.workforcecommons.compose.AppComposeView
import com.intuit.workforcecommons.compose.AppTheme
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.tools.DevEnvTool
import com.brivador.android.rtb.components.QBTListItem
import com.brivador.android.utils.DevModeService
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.setSafeOnClickListener

class DevModeAdapter(
    private var devModeSections: List<DevModeSection>,
    private val dismissBottomSheet: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setItems during init, so sign-in state and environment are read once per
     * adapter instance.
     */
    private var listItems: MutableList<DevModeAdapterObject> = ArrayList()

    data class DevModeAdapterObject(
        var section: DevModeSection? = null,
        var tool: DevTool? = null
    ) {
        // Tool entries are created with section null, and header entries with tool null, so
        // exactly the headers pass this check.
        fun isHeader(): Boolean {
            return section != null && tool == null
        }
    }

    /**
     * The ordinals (HEADER 0, ROW 1) serve as RecyclerView view types.
     */
    enum class DevModeAdapterType {
        HEADER,
        ROW
    }

    inner class DevModeSectionHeaderViewHolder internal constructor(val view: View) : RecyclerView.ViewHolder(view) {

        fun set(title: String) {
            view.findViewById<TextView>(R.id.dev_mode_header).text = title
        }
    }

    inner class DevModeItemViewHolder internal constructor(val view: View) : RecyclerView.ViewHolder(view) {

        private val listItem = view.findViewById<QBTListItem>(R.id.dev_mode_list_item)
        fun set(item: DevTool) {
            // Both views are hidden first because holders are recycled, so a holder that last
            // showed the other kind of row must not leave it visible.
            listItem.gone()
            view.findViewById<View>(R.id.dev_mode_list_item_compose).gone()
            if (item.useCompose) {
                view.findViewById<AppComposeView>(R.id.dev_mode_list_item_compose).setContent {
                    AppTheme {
                        item.Content()
                    }
                }
                view.findViewById<View>(R.id.dev_mode_list_item_compose).visible()
            } else {
                val context = BrivaDorMobile.getContext()
                listItem.text = item.title
                listItem.secondary = item.subtitle
                if (item.showArrow) {
                    listItem.afterIcon = ContextCompat.getDrawable(context, R.drawable.ic_right_chevron)
                } else {
                    listItem.afterIcon = null
                }
                // When the tool asks for it, the sheet is dismissed before the tool's action runs.
                view.setSafeOnClickListener {
                    if (item.dismissedWhenTapped) {
                        dismissBottomSheet()
                    }
                    item.onClick()

                }
                listItem.visible()
            }
        }
    }

    init {
        setItems()
    }

    /**
     * Example: section A has two kept, listed tools and section B one, giving [A header, A1, A2, B
     * header, B1], so the item count is 5.
     */
    private fun setItems() {
        val userIsLoggedIn = AuthClient.isUserSignedIn()
        devModeSections.forEach {
            val header = DevModeAdapterObject(section = it)
            val possibleItems = ArrayList<DevModeAdapterObject>()
            it.tools.forEach { tool ->
                val devModeAdapterObject = DevModeAdapterObject(tool = tool)
                // Keep tools matching the sign-in state, or tools usable in both states
                if (devModeAdapterObject.tool?.isLoggedInTool == userIsLoggedIn || (devModeAdapterObject.tool?.isToolForBoth ?: false)) {
                    // Environment tools are narrowed only for signed-in users, where just the tool
                    // matching the current environment survives. Signed-out users go to the else
                    // branch and keep every environment tool that passed the check above.
                    if (devModeAdapterObject.tool is DevEnvTool && userIsLoggedIn) {
                        val env = devModeAdapterObject.tool as DevEnvTool
                        if (env.env == DevModeService.getCurrentDevEnvironment()) {
                            possibleItems.add(devModeAdapterObject)
                        }
                    } else {
                        possibleItems.add(devModeAdapterObject)
                    }
                }
            }
            // showInList is applied after the sign-in filter, and a tool without it is dropped.
            val items = possibleItems.filter { devTool -> devTool.tool?.showInList ?: false }
            // A section with no surviving tools adds nothing, not even its header, so empty
            // headers never appear.
            if (items.isNotEmpty()) {
                listItems.add(header)
                listItems.addAll(items)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than HEADER's ordinal inflates a tool row.
        return if (viewType == DevModeAdapterType.HEADER.ordinal) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_dev_mode_header, parent, false)
            DevModeSectionHeaderViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_dev_mode_item, parent, false)
            DevModeItemViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItems[position]
        if (holder is DevModeSectionHeaderViewHolder) {
            // Header entries always carry a section, so the empty-string fallback only guards the
            // nullable type.
            holder.set(item.section?.title ?: "")
        } else if (holder is DevModeItemViewHolder) {
            item.tool?.let {
                holder.set(it)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position-based lookup keeps each header's type in step with its place in the flattened
        // list.
        return if (listItems[position].isHeader()) DevModeAdapterType.HEADER.ordinal else DevModeAdapterType.ROW.ordinal
    }
}
