package com.brivador.android.rtb.modules.database

/**
 * Runtime exception thrown when an entity-level dao cannot locate a record with the specified id
 */
class EntityNotFoundException(message: String): RuntimeException(message)
