package com.intuit.spc.authorization.ui.async

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] in this scope and posts its value to [resultLiveData] as [AsyncResult.Success], or
 * the exception it throws as [AsyncResult.Error].
 */
fun <T> CoroutineScope.launchForAsyncResult(
    resultLiveData: MutableLiveData<AsyncResult<T>>,
    block: suspend CoroutineScope.() -> T
): Job = launch {
    val result = try {
        AsyncResult.Success(block())
    } catch (exception: Exception) {
        if (exception is kotlinx.coroutines.CancellationException) throw exception
        AsyncResult.Error<T>(exception)
    }
    resultLiveData.postValue(result)
}

@JvmName("launchForAsyncResultIn")
fun <T> launchForAsyncResult(
    scope: CoroutineScope,
    resultLiveData: MutableLiveData<AsyncResult<T>>,
    block: suspend CoroutineScope.() -> T
): Job = scope.launchForAsyncResult(resultLiveData, block)
