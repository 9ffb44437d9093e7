/*
 * Turns a plain callback into a suspend one that switches to the Main dispatcher first, so results
 * computed elsewhere reach the callback there.
 */
package com.brivador.android.rtb.modules.jobcode

import com.brivador.android.modules.network.ApiServiceResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun mainCallbackOnMain(
    callback: (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit
): suspend (ApiServiceResult<BrivaDorJobcode, BrivaDorJobcode>) -> Unit = {
    withContext(Dispatchers.Main) {
        callback(it)
    }
}
