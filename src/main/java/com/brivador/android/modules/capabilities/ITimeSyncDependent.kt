package com.brivador.android.modules.capabilities

/**
 * Implemented by capabilities that report whether they depend on time sync.
 */
interface ITimeSyncDependent {
    /**
     * @return true if the capability depends on the time sync
     */
    fun isDependentOnTimeSync(): Boolean

}
