package com.intuit.o11yrumandroid.performance

/**
 * Gives the headers RUM data is sent with.
 */
interface IRumAuthenticationProvider {
    fun getAuthenticationDetail(authenticationHeaderCallBack: AuthenticationHeaderCallBack)
}
