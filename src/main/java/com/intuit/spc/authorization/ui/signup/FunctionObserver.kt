/*
 * Adapts a plain lambda into a LiveData Observer whose equality and hash come from the wrapped
 * lambda, so two wrappers of the same lambda count as one observer.
 */
package com.intuit.spc.authorization.ui.signup

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (value: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?) = (other is Observer<*>) && (other is FunctionAdapter) && (functionDelegate == other.functionDelegate)

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = functionDelegate.hashCode()

    override fun onChanged(value: Any?) = function(value)
}
