package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

/**
 * GenericConflictStrategy only checks FORCE_API; other states go to the immutable record getter.
 */
enum class ConflictResolveState {
    NORMAL,
    IGNORE_API_CONFLICTS,
    // Takes the API entity as it is, without resolving any property conflicts
    FORCE_API
}
