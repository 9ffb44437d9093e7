package com.intuit.workforcecommons.network

/**
    Put this annotation on your API method to override the base URL
 */
annotation class UrlOverride(val e2eUrl: String, val prodUrl: String)
