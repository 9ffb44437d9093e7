/*
 * Provides access to the singleton SyncInProgressManager through a single getter.
 */
package com.brivador.android.modules.capabilities

interface SyncInProgressManagerEntryPoint {
    fun getInProgressManager(): SyncInProgressManager
}
