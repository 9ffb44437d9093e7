/*
 * Carries one property's resolution: the resolved API entity, a sync flag and an optional conflict
 * message.
 */
package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

data class ConflictPropertyResult<out ApiEntity: Any>(
        val resolvedApiEntity: ApiEntity,
        val synchronized: Boolean,
        val message: String?
)
