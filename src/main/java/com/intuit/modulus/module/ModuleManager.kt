/*
 * Gives each registered module a sequential integer view type and maps view types to modules and
 * item classes to view types. Matching uses the module's type argument, and a module whose type
 * argument is already registered is rejected.
 */
package com.intuit.modulus.module

import com.intuit.modulus.extension.getTypeArgument
import com.intuit.modulus.item.ModuleItem

class ModuleManager {

    private val types = linkedMapOf<Int, Module<*, *>>()

    fun addModules(modules: List<Module<*, *>>) {
        modules.forEach { module ->
            if (types.values.any {
                        getTypeArgument<Any>(it) == getTypeArgument<Any>(module)
                    }) {
                throw IllegalStateException("Module already bound for handling ${getTypeArgument<Any>(module).simpleName}")
            }

            types[getNewType()] = module
        }
    }

    fun getModule(viewType: Int): Module<*, *> {
        // An unregistered view type yields null, and the cast then throws.
        return types[viewType] as Module<*, *>
    }

    fun getViewType(moduleItem: ModuleItem): Int {
        // Classes must be equal, so an item whose class is a subclass of a module's type argument
        // matches no module.
        types.entries.find { getTypeArgument<Any>(it.value) == moduleItem.javaClass }?.let { return it.key }
                ?: throw IllegalStateException("No Module bound for handling ${moduleItem.javaClass.simpleName}")
    }

    // View types are assigned sequentially in insertion order
    private fun getNewType() = if (types.isEmpty()) 0 else types.keys.last() + 1
}
