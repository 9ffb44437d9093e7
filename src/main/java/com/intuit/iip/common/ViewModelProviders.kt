package com.intuit.iip.common

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

/**
 * The fragment's view model of type [VM], made on first use by [create] when it is given and by the
 * fragment's default factory otherwise; it lives as long as the fragment's view model store.
 */
inline fun <reified VM : ViewModel> Fragment.provideViewModel(noinline create: (() -> VM)? = null): Lazy<VM> =
    ViewModelLazy(VM::class, ViewModelStoreProvider(this), { create?.let { viewModelFactoryOf(it) } ?: defaultViewModelProviderFactory })

/** The activity's view model of type [VM], made like [Fragment.provideViewModel]'s. */
inline fun <reified VM : ViewModel> ComponentActivity.provideViewModel(noinline create: (() -> VM)? = null): Lazy<VM> =
    ViewModelLazy(VM::class, ViewModelStoreProvider(this), { create?.let { viewModelFactoryOf(it) } ?: defaultViewModelProviderFactory })

/** A factory that makes every view model it is asked for with [create]. */
fun <VM : ViewModel> viewModelFactoryOf(create: () -> VM): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}
