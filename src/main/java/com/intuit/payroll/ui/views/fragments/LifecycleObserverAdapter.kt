/*
 * Wraps a plain function as an androidx lifecycle Observer, passing each onChanged value straight
 * to it.
 */
package com.intuit.payroll.ui.views.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LifecycleObserverAdapter(private val function: (value: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        return function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?): Boolean {
        // Equality depends only on the wrapped function, so two adapters around the same function
        // compare equal; hashCode below uses the same delegate to stay consistent.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
