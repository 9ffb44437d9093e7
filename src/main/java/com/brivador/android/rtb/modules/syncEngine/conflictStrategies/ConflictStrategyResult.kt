package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

/**
 * Synchronized is true only when every property pair reported synchronized.
 */
data class ConflictStrategyResult<out ApiEntity: Any>(
        // The resolved API entity. Local changes are kept where the API value did not change
        val resolvedApiEntity: ApiEntity,
        // The API entity as was most recently returned by the API.
        val immutableRecord: ApiEntity,
        val synchronized: Boolean,
        val messages: List<String>
)
