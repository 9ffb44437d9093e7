// Stand-in for the Modulus library: gives the modules implementing plugin P its behaviour while their views are attached.
package com.intuit.modulus.plugin

import androidx.recyclerview.widget.RecyclerView
import com.intuit.modulus.adapter.ModulusAdapter

abstract class PluginHandler<P : Plugin> {

    abstract fun onPluginAttachedToModule(viewHolder: RecyclerView.ViewHolder, modulusAdapter: ModulusAdapter, plugin: P)

    abstract fun onPluginDetachedFromModule(viewHolder: RecyclerView.ViewHolder, modulusAdapter: ModulusAdapter, plugin: P)

    @Suppress("UNCHECKED_CAST")
    val safeType: PluginHandler<Plugin>?
        get() = this as? PluginHandler<Plugin>
}
