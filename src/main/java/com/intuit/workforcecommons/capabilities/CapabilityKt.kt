/*
 * Error whenever error is non-null, regardless of the success flag.
 */
@file:JvmName("CapabilityKt")

package com.intuit.workforcecommons.capabilities

val CapabilityLoadResult.isError: Boolean
    get() = error != null
