/*
 * Returns a lambda that passes the push result it gets to continuation.resume, letting a suspended
 * caller continue with that value.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiServiceResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal fun pushJobcodeBlockingSecondCallback(
    continuation: Continuation<ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>>
): (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit = {
    continuation.resume(it)
}
