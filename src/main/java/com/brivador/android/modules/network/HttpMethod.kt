/*
 * The four HTTP request methods this network package can express.
 */
package com.brivador.android.modules.network

enum class HttpMethod {
    GET,
    PUT,
    POST,
    DELETE,
}
