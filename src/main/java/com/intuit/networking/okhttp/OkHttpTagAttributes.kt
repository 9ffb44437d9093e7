/*
 * Holds the attribute list that OkHttpNetworkRequest reads from request tags.
 */
package com.intuit.networking.okhttp

data class OkHttpTagAttributes(val attributes: List<Any>)
