/*
 * Drives a RecyclerView from a mutable list of ModuleItem values, handing view creation, binding
 * and attach/detach callbacks to the module chosen by each row's view type. The Builder collects
 * items, modules and plugin handlers. Construction registers the modules and handlers with their
 * managers and then installs the adapter on the RecyclerView. Each item's class maps to a view
 * type through ModuleManager, and that view type picks the module everywhere else. Each mutator
 * method pairs its list change with the matching RecyclerView notify call.
 */
package com.intuit.modulus.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.intuit.modulus.extension.getInterfaces
import com.intuit.modulus.item.ModuleItem
import com.intuit.modulus.module.Module
import com.intuit.modulus.module.ModuleManager
import com.intuit.modulus.plugin.Plugin
import com.intuit.modulus.plugin.PluginHandler
import com.intuit.modulus.plugin.PluginHandlerManager

typealias Interface<T> = Class<T>

class ModulusAdapter private constructor(builder: Builder) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // This is the Builder's own list, not a copy, so every adapter built from the same Builder
    // shares it.
    var items: MutableList<ModuleItem> = builder.items
    var recyclerView: RecyclerView = builder.recyclerView

    val moduleManager = ModuleManager()
    val pluginHandlerManager = PluginHandlerManager()

    init {
        // Modules are registered before the adapter is attached, because layout calls
        // getItemViewType, which throws for any item class with no module. Two modules with the
        // same type argument make build() throw here.
        moduleManager.addModules(builder.modules)
        pluginHandlerManager.addPluginHandlers(builder.pluginHandlers)
        recyclerView.adapter = this
    }

    fun addItem(item: ModuleItem) {
        items.add(item)
        notifyItemInserted(items.lastIndex)
    }

    fun addItem(index: Int, item: ModuleItem) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun addItems(items: List<ModuleItem>) {
        // Reading lastIndex before addAll gives the start of the new range. With 3 items,
        // lastIndex is 2 and new rows start at 3; an empty list gives -1 + 1 = 0.
        val previousLastIndex = this.items.lastIndex

        this.items.addAll(items)

        notifyItemRangeInserted(previousLastIndex + 1, items.size)
    }

    fun addItems(index: Int, items: List<ModuleItem>) {
        this.items.addAll(index, items)
        notifyItemRangeInserted(index, items.size)
    }

    fun removeItem(item: ModuleItem) {
        // When the item is absent, indexOf returns -1 and removeAt(-1) throws
        // IndexOutOfBoundsException.
        val index = items.indexOf(item)

        items.removeAt(index)

        notifyItemRemoved(index)
    }

    fun removeItem(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeItems(items: List<ModuleItem>) {
        // removeAll can drop rows at scattered positions, so the whole data set is invalidated
        // instead of notifying each position.
        this.items.removeAll(items)

        notifyDataSetChanged()
    }

    fun replaceItems(items: List<ModuleItem>) {
        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }

    fun clearAllItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setItem(index: Int, item: ModuleItem) {
        items[index] = item
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the key that getItemViewType produced, so this is the module registered for
        // the item's class.
        return moduleManager.getModule(viewType).onCreateViewHolder(parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The view type stored on the holder selects the module, and the item at position is
        // handed to it for binding.
        moduleManager.getModule(viewHolder.itemViewType).safeType?.onBindViewHolder(viewHolder, items[position])
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
        val module = moduleManager.getModule(viewHolder.itemViewType)

        module.safeType?.onViewAttachedToWindow(viewHolder)

        // it.interfaces lists only the direct superinterfaces, so an interface that extends Plugin
        // only indirectly is not matched.
        val interfaces = getInterfaces(module)

        // Only the module's interfaces that extend Plugin have handlers to notify
        val plugins = interfaces.filter { it.interfaces.contains(Plugin::class.java) } as List<Interface<*>>

        // For each matching interface, the handler registered for that interface is notified with
        // this adapter and the module cast to Plugin.
        plugins.forEach { pluginHandlerManager.getPluginHandler(it).safeType?.onPluginAttachedToModule(viewHolder, this, module as Plugin) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewDetachedFromWindow(viewHolder: RecyclerView.ViewHolder) {
        val module = moduleManager.getModule(viewHolder.itemViewType)

        // This mirrors attach: the module's own callback runs first, then each matching plugin
        // handler.
        module.safeType?.onViewDetachedFromWindow(viewHolder)

        val interfaces = getInterfaces(module)

        // Only the module's interfaces that extend Plugin have handlers to notify
        val plugins = interfaces.filter { it.interfaces.contains(Plugin::class.java) } as List<Interface<*>>

        plugins.forEach { pluginHandlerManager.getPluginHandler(it).safeType?.onPluginDetachedFromModule(viewHolder, this, module as Plugin) }
    }

    override fun getItemCount() = items.size

    // This throws IllegalStateException from ModuleManager when no module handles the item's exact
    // class.
    override fun getItemViewType(position: Int): Int = moduleManager.getViewType(items[position])

    // Every method returns the same Builder for chaining, and the clear methods reset a list
    // before build().
    class Builder(val recyclerView: RecyclerView) {

        internal val modules = mutableListOf<Module<*, *>>()
        internal val pluginHandlers = mutableListOf<PluginHandler<*>>()
        internal val items = mutableListOf<ModuleItem>()

        fun addItems(items: List<ModuleItem>): Builder {
            this.items.addAll(items)
            return this
        }

        fun clearItems(): Builder {
            this.items.clear()
            return this
        }

        fun addModule(module: Module<*, *>): Builder {
            this.modules.add(module)
            return this
        }

        fun addModules(modules: List<Module<*, *>>): Builder {
            this.modules.addAll(modules)
            return this
        }

        fun clearModules(): Builder {
            this.modules.clear()
            return this
        }

        fun addPluginHandler(pluginHandler: PluginHandler<*>): Builder {
            this.pluginHandlers.add(pluginHandler)
            return this
        }

        fun addPluginHandlers(pluginHandlers: List<PluginHandler<*>>): Builder {
            this.pluginHandlers.addAll(pluginHandlers)
            return this
        }

        fun clearPluginHandlers(): Builder {
            this.pluginHandlers.clear()
            return this
        }

        fun build() = ModulusAdapter(this)
    }
}
