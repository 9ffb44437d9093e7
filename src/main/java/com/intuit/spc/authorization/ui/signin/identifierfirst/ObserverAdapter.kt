/*
 * Wraps a Kotlin function as a LiveData Observer while exposing the function through
 * FunctionAdapter.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

@Suppress("DuplicatedCode")
internal class ObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    // Described in [FunctionAdapter].
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Adapters around the same function instance are equal and hash alike, so an adapter built
     * again around that function compares equal to the first.
     */
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter &&
        getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) = function.invoke(value)

}
