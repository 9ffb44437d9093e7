/*
 * Adapts a ViewModelStoreOwner into a function that reads the owner's viewModelStore each time it
 * is called.
 */
package com.intuit.iip.common

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val owner: ViewModelStoreOwner) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
