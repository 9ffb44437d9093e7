package com.intuit.workforcecommons.network

/**
    Put this annotation on your API method to declare it should not be retried on failures
 */
annotation class NoRetry
