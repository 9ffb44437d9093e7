package com.intuit.spc.authorization.handshake.internal.http

/**
 * Marks a service call that is sent with the user's bearer access token.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthorizationRequired
