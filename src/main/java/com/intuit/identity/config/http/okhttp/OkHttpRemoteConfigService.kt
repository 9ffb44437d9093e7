/*
 * Fetches a remote config file by conditional GET, returning RemoteConfigUnchanged on HTTP 304 and
 * otherwise the decoded IdentityConfig with the response's ETag.
 */
package com.intuit.identity.config.http.okhttp

import com.intuit.identity.config.IdentityConfig
import com.intuit.identity.config.http.RemoteConfigChanged
import com.intuit.identity.config.http.RemoteConfigService
import com.intuit.identity.config.http.RemoteConfigState
import com.intuit.identity.config.http.RemoteConfigUnchanged
import com.intuit.identity.http.okhttp.OkHttpService

class OkHttpRemoteConfigService(private val okHttpService: OkHttpService): RemoteConfigService {
    override suspend fun retrieveConfig(fileName: String, eTag: String?): RemoteConfigState {
        val call = okHttpService.get(fileName)
            .header("If-None-Match", eTag)
            .broadcastMetric("GetRemoteConfig") { it.statusCode == 304 }

        val response = call.executeForRawResponse()

        // A 304 means the server's file still matches the eTag sent as If-None-Match, so no body
        // is decoded.
        return if (response.response.code == 304) {
            RemoteConfigUnchanged
        } else {
            val config = response.decodeBody(IdentityConfig.serializer())
            // The ETag is null when the server sends no such header.
            RemoteConfigChanged(config, response.response.header("ETag"))
        }
    }
}
