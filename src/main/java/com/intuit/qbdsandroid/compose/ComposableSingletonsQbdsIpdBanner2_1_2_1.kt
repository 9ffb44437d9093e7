/*
 * A shared zero-argument function object whose invoke returns without doing anything.
 */
package com.intuit.qbdsandroid.compose

import kotlin.jvm.internal.Lambda

// No-op callback.
internal object `ComposableSingletons$QbdsIpdBannerKt$2$1$2$1` : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
