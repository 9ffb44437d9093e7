// Stand-in for the Modulus library: reflection helpers for modules and plugin handlers.
package com.intuit.modulus.extension

import java.lang.reflect.ParameterizedType

/** The class given as type argument [index] where [obj]'s class (or a superclass) extends a generic class. */
@Suppress("UNCHECKED_CAST")
fun <T> getTypeArgument(obj: Any, index: Int = 0): Class<T> {
    var type: java.lang.reflect.Type? = obj.javaClass.genericSuperclass
    while (type != null) {
        if (type is ParameterizedType) {
            val argument = type.actualTypeArguments[index]
            return (if (argument is ParameterizedType) argument.rawType else argument) as Class<T>
        }
        type = (type as? Class<*>)?.genericSuperclass
    }
    throw IllegalStateException("${obj.javaClass.simpleName} gives no type argument")
}

/** Every interface [obj]'s class and its superclasses implement. */
fun getInterfaces(obj: Any): List<Class<*>> {
    val interfaces = mutableListOf<Class<*>>()
    var current: Class<*>? = obj.javaClass
    while (current != null) {
        interfaces.addAll(current.interfaces)
        current = current.superclass
    }
    return interfaces
}
