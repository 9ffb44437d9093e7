package com.intuit.workforcecommons.network

/**
    Put this annotation on your API method to avoid the logging interceptor from logging the request body
 */
annotation class SkipRequestBodyLogging
