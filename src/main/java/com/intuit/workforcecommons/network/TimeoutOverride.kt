package com.intuit.workforcecommons.network

/**
    Put this annotation on your API method to override the client's default timeout
 */
annotation class TimeoutOverride(val milliseconds: Int)
