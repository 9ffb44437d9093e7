package com.intuit.identity.http.interceptors.authorization

/**
 * Whose credentials authorize a request: the signed-in user's or the client's own.
 */
enum class AuthorizationCredentialType {
    User,
    Client
}
