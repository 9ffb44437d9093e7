/*
 * Launches postBrazePayTrigger in a coroutine on the given scope; invoke returns without waiting.
 */
package com.brivador.android.modules.devMode.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BrazePayTriggerLauncher(private val coScope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        coScope.launch { postBrazePayTrigger() }
    }
}
