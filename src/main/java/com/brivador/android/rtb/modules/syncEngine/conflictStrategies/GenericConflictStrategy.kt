package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

/**
 *
 * A generic conflict strategy that resolves conflicts by utilizing a list of [ConflictPropertyPair]s.
 * An [ApiEntity] that preferencially favors local values is returned as a result of this strategy
 *
 * @param conflictPropertyPairs The list of [ConflictPropertyPair] to be used in conflict resolution
 * @param immutableRecordGetter The logic for retrieving the immutable record from the db entity, the api entity
 * and the resolve state
 *
 */
class GenericConflictStrategy<DbEntity: Any, ApiEntity: Any>(
        private val conflictPropertyPairs: List<ConflictPropertyPair<DbEntity, ApiEntity, out Any?>>,
        private val immutableRecordGetter: (DbEntity, ApiEntity, ConflictResolveState) -> ApiEntity
) {
    fun resolve(
            dbEntity: DbEntity,
            apiEntity: ApiEntity,
            conflictResolveState: ConflictResolveState = ConflictResolveState.NORMAL
    ): ConflictStrategyResult<ApiEntity> {
        // Force the API entity from the response if the state is FORCE_API
        if (conflictResolveState == ConflictResolveState.FORCE_API) {
            // Here the resolved entity and the immutable record are both the response itself, and
            // no pairs run.
            return ConflictStrategyResult(apiEntity, apiEntity, true, listOf())
        }

        // Fetched once, so every pair compares against the same baseline.
        val immutableRecord = immutableRecordGetter.invoke(dbEntity, apiEntity, conflictResolveState)
        val propertyPairResults = ArrayList<ConflictPropertyResult<ApiEntity>>(conflictPropertyPairs.size)

        var mutableApiEntity = apiEntity

        // Pairs run in list order. An empty list returns the API entity unchanged and
        // synchronized, because all() on an empty list is true.
        conflictPropertyPairs.forEach {
            val propertyResult = it.resolve(dbEntity, mutableApiEntity, immutableRecord)
            // Each pair works on the entity produced by the previous pair
            mutableApiEntity = propertyResult.resolvedApiEntity

            // TODO: Consider forcing this list to only add if synchronized == false.
            // TODO: Forcing this will disallow ever being able to resolve a conflict programmatically. Think of whether this restriction makes sense
            propertyPairResults.add(propertyResult)
        }

        // Messages keep pair order and only include pairs that dropped a local value.
        return ConflictStrategyResult(
                mutableApiEntity,
                immutableRecord,
                propertyPairResults.all { pr -> pr.synchronized },
                propertyPairResults.mapNotNull { it.message }
        )
    }
}
