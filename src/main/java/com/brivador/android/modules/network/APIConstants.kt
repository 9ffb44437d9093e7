/*
 * Holds fixed network settings: one 500 cap that the body and URL limits reuse, a truncation
 * length, server hosts, a 60000 ms timeout, a retry count and backoff multiplier, and an analytics
 * source label.
 */
package com.brivador.android.modules.network

object APIConstants {
	const val MAX_REQUEST_SIZE = 500
	const val MAX_BODY_SIZE = MAX_REQUEST_SIZE
	const val MAX_URL_SIZE = MAX_REQUEST_SIZE
	const val TRUNCATE_PARAM_SIZE = 25

	const val DEFAULT_CLASSIC_SERVER_ADDRESS = "api.brivador.com"
	const val INTUIT_SERVER_ADDRESS = "brivador.api.intuit.com"
	const val INTUIT_PROD_OVERRIDE_ADDRESS = "brivador.intuit.com"
	const val INTUIT_E2E_SERVER_ADDRESS = "brivador-e2e.api.intuit.com"
	const val INTUIT_E2E_OVERRIDE_ADDRESS = "brivador-e2e.intuit.com"
	const val DEFAULT_TIMEOUT_IN_MILLISECONDS = 60000
	const val DEFAULT_RETRY_COUNT = 2
	const val DEFAULT_BACKOFF_MULT = 1.0f
	const val ANALYTICS_SOURCE = "BrivaDor Android App"
}
