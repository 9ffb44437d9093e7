/*
 * Connects a ClickPlugin to a module's row view. Attaching sets a click listener on the view
 * holder's item view that passes the clicked ModuleItem to the plugin. Detaching removes that
 * listener.
 */
package com.intuit.coreui.uicomponents.modulus

import androidx.recyclerview.widget.RecyclerView
import com.intuit.modulus.adapter.ModulusAdapter
import com.intuit.modulus.item.ModuleItem
import com.intuit.modulus.plugin.PluginHandler

class ClickPluginHandler : PluginHandler<ClickPlugin>() {
    override fun onPluginAttachedToModule(viewHolder: RecyclerView.ViewHolder, modulusAdapter: ModulusAdapter, plugin: ClickPlugin) {
        viewHolder.itemView.setOnClickListener { view ->
            //Do bounds checking here
            if (modulusAdapter.items.size > 0) {
                val moduleCount = modulusAdapter.items.size
                // The position is read when the click happens, so it can be NO_POSITION (-1) or
                // stale after items are removed. With 5 items, a click at -1 or 5 is ignored
                // instead of indexing out of range.
                plugin.takeIf {
                    viewHolder.adapterPosition in 0 until moduleCount
                }?.onClick(view, modulusAdapter.items[viewHolder.adapterPosition] as ModuleItem)
            }
        }
    }

    override fun onPluginDetachedFromModule(viewHolder: RecyclerView.ViewHolder, modulusAdapter: ModulusAdapter, plugin: ClickPlugin) {
        viewHolder.itemView.setOnClickListener(null)
    }
}
