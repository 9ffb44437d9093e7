/*
 * Permits a retry for 5xx codes until two retries have happened.
 */
package com.brivador.android.modules.network

object ApiService {

	fun shouldRetryFromError(code: Int, previousRetries: Int): Boolean {
		return (code in 500..599) && (previousRetries < APIConstants.DEFAULT_RETRY_COUNT)
	}
}
