// Stand-in for the Modulus library: keeps one PluginHandler per plugin interface.
package com.intuit.modulus.plugin

import com.intuit.modulus.extension.getTypeArgument

class PluginHandlerManager {

    private val handlers = linkedMapOf<Class<*>, PluginHandler<*>>()

    fun addPluginHandlers(pluginHandlers: List<PluginHandler<*>>) {
        pluginHandlers.forEach { handler ->
            val pluginInterface = getTypeArgument<Any>(handler)
            if (handlers.containsKey(pluginInterface)) {
                throw IllegalStateException("PluginHandler already bound for handling ${pluginInterface.simpleName}")
            }
            handlers[pluginInterface] = handler
        }
    }

    fun getPluginHandler(pluginInterface: Class<*>): PluginHandler<*> =
        handlers[pluginInterface]
            ?: throw IllegalStateException("No PluginHandler bound for handling ${pluginInterface.simpleName}")
}
