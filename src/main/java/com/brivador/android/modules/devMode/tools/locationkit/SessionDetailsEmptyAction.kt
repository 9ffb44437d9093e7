/*
 * Supplies a callback whose invoke has no effect, for use where a () -> Unit is required.
 */
package com.brivador.android.modules.devMode.tools.locationkit

private object SessionDetailsEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
