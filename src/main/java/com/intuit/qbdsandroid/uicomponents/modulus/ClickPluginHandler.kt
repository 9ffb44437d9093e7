/*
 * Connects a ClickPlugin to a row. Attaching sets a click listener that passes the plugin the
 * clicked view and the adapter item at the row's current position. Detaching removes that
 * listener.
 */
package com.intuit.qbdsandroid.uicomponents.modulus

import androidx.recyclerview.widget.RecyclerView
import com.intuit.modulus.adapter.ModulusAdapter
import com.intuit.modulus.plugin.PluginHandler

class ClickPluginHandler : PluginHandler<ClickPlugin>() {
    override fun onPluginAttachedToModule(viewHolder: RecyclerView.ViewHolder, modulusAdapter: ModulusAdapter,
                                          plugin: ClickPlugin) {
        viewHolder.itemView.setOnClickListener { view ->
            if(modulusAdapter.items.size > 0 && viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < modulusAdapter.items.size) {
                plugin.onClick(view, modulusAdapter.items[viewHolder.adapterPosition])
            }
        }
    }

    override fun onPluginDetachedFromModule(viewHolder: RecyclerView.ViewHolder, modulusAdapter: ModulusAdapter,
                                             plugin: ClickPlugin) {
        viewHolder.itemView.setOnClickListener(null)
    }
}
