/*
 * A Function0<Unit> singleton whose invoke does nothing and returns Unit.
 */
package com.intuit.qbdsandroid.compose

internal object `ComposableSingletons$QbdsButtonKt$1$1$1` : Function0<Unit> {
        override fun invoke() {
        }
}
