/*
 * Declares an index and status code that API responses expose.
 */
package com.brivador.android.modules.network

interface ApiResponse {
	val index: Int
	val code: Int
}
