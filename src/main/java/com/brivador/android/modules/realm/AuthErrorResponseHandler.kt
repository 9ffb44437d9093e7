/*
 * Lets a RetrofitApi serve as a (String, Int) callback by passing each auth error message and code
 * to it.
 */
package com.brivador.android.modules.realm

import com.brivador.android.modules.network.retrofit.RetrofitApi

internal class AuthErrorResponseHandler(private val receiver: RetrofitApi) : (String, Int) -> Unit {
    override operator fun invoke(errorMessage: String, code: Int) {
        receiver.handleAuthErrorResponseThreadSafe(errorMessage, code)
    }
}
