/*
 * Optional start and destroy hooks; both default to doing nothing.
 */
package com.brivador.android.modules.navigation

interface LifecycleListener {
    fun onStart() {}
    fun onDestroy() {}
}
