/*
 * Runs coroutines on a fixed pool of ten threads under a supervisor job, so a failing child does
 * not cancel its siblings. Once the exposed job completes or is cancelled, the thread pool is
 * closed.
 */
package com.intuit.uxfabric.utils.util

import java.util.concurrent.Executors

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

class AppShellCoroutineScope : CoroutineScope {

    private val APPSHELL_COROUTINE_MAX_THREADS = 10

    private val _job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext


    private val dispatcher: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(APPSHELL_COROUTINE_MAX_THREADS).asCoroutineDispatcher()

    init {
        val threadPrefix = AppShellCoroutineScope::class.java.name
        coroutineContext = CoroutineName(threadPrefix) + _job + dispatcher
        // Closing here is needed because the pool's threads would otherwise stay alive after the
        // scope ends.
        _job.invokeOnCompletion { dispatcher.close() }
    }

    val job: CompletableJob
        get() {
            return _job
        }
}
