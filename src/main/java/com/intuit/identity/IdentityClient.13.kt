package com.intuit.identity

/**
 * Has no members, so every instance is interchangeable and holds no state.
 */
class IdentityClient {
}
