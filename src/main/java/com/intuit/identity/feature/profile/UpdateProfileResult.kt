/*
 * Result of a profile update: the single Success object, or a Failure carrying its exception.
 */
package com.intuit.identity.feature.profile

sealed class UpdateProfileResult {
    object Success : UpdateProfileResult()
    data class Failure(val exception: Exception) : UpdateProfileResult()
}
