/*
 * Wraps a plain result callback as a suspend function that runs it on Dispatchers.Main, so
 * background coroutines can report to main-thread code.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiServiceResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun deleteJobcodeMainCallback(
    callback: (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
): suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit = {
    withContext(Dispatchers.Main) {
        callback(it)
    }
}
