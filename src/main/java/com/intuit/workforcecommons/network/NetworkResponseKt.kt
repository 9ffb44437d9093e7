/*
 * Runs a Retrofit call and folds its outcome into a NetworkResponse.
 */
@file:JvmName("NetworkResponseKt")

package com.intuit.workforcecommons.network

import retrofit2.HttpException
import retrofit2.Response

suspend fun <T : Any> handleApi(execute: suspend () -> Response<T>): NetworkResponse<T> {
    return try {
        val response = execute()
        val body = response.body()
        // A 2xx response with a null body, such as a 204, becomes an Error with that status code,
        // because Success requires non-null data.
        if (response.isSuccessful && body != null) {
            NetworkResponse.Success(body)
        } else {
            NetworkResponse.Error(
                response.code(),
                response.message().ifBlank { "n/a" },
            )
        }
    } catch (e: HttpException) {
        NetworkResponse.Error(e.code(), e.message())
    } catch (e: Exception) {
        NetworkResponse.Exception(e)
    }
}
