/*
 * Hands a jobcode update result to the callback on the main dispatcher, suspending until it
 * returns, so the callback may touch UI state.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiServiceResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun updateJobcodeMainCallback(
    callback: (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit,
    result: ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>
) {
    withContext(Dispatchers.Main) {
        callback(result)
    }
}
