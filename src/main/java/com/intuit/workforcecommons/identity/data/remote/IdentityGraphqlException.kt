package com.intuit.workforcecommons.identity.data.remote

/**
 * Class to notify that identity-graphql request failed
 * @property message Error message.
 */
public class IdentityGraphqlException(message: String) : Exception(message)
