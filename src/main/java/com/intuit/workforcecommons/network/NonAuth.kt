package com.intuit.workforcecommons.network

/**
    Put this annotation on your API method to declare it should not use auth headers
 */
annotation class NonAuth
