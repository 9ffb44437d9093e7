package com.intuit.spc.authorization.ui.async

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] in this scope and sets its result, or the exception it threw, on [resultLiveData]
 * (on the scope's thread; cancellation is not reported).
 */
fun <T> CoroutineScope.launchForAsyncResult(
    resultLiveData: MutableLiveData<AsyncResult<T>>,
    block: suspend CoroutineScope.() -> T
): Job = launch {
    val result: AsyncResult<T> = try {
        AsyncResult.Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AsyncResult.Error(e)
    }
    resultLiveData.value = result
}
