package com.intuit.identity

/**
 * User Identifier Set
 * @param username Username value
 * @param email Email value
 * @param phone Phone value
 */
data class UserIdentifierSet(
    val username: String? = null,
    val email: String? = null,
    val phone: String? = null,
)
