/*
 * Holds the shared-preferences key under which the QBO id is stored.
 */
@file:JvmName("GetQboIdUseCaseKt")

package com.intuit.workforcecommons.identity.domain

public const val QBO_ID_KEY: String = "qboId"
