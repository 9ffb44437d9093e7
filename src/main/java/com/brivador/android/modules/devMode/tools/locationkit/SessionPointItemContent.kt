/*
 * Renders one row of a lazy list of Location points. It folds change checks on the scope and the
 * index into a flags value. It then draws LocationPointItemView for items[index], or skips the
 * group when the flags show nothing changed and the composer is skipping. Trace events wrap the
 * drawing only while tracing is active.
 */
package com.brivador.android.modules.devMode.tools.locationkit

import android.location.Location

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

private class SessionPointItemContent(private val items: List<Location>) :
        (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
            LazyColumn: LazyItemScope,
            index: Int,
            `$composer`: Composer,
            `$changed`: Int
    ) {
        sourceInformation(`$composer`, "C148@6730L22:LazyDsl.kt#428nma")
        var code = `$changed`
        // When the caller left these bits of $changed empty, the composer's check on the scope
        // adds 0x4 if the scope changed or 0x2 if it did not.
        if (`$changed` and 0xE == 0) {
            code =
                    `$changed` or
                            (if (`$composer`.changed(LazyColumn)) 0x4
                            else 0x2)
        }
        // The index adds 0x20 if it changed or 0x10 if not; $changed 0 with both unchanged gives
        // 0x12.
        if (`$changed` and 0x70 == 0) {
            code =
                    code or
                            if (`$composer`.changed(index)) 0x20
                            else 0x10
        }
        // The row is skipped only when code masked with 0x2DB is exactly 0x92 and the composer is
        // skipping.
        if (code and 0x2DB != 0x92 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                        -632812321,
                        code,
                        -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            // The point is read with items[index], so the index must be within the list; the flags
            // argument is a fixed 0x8 rather than a value taken from code.
            LocationPointItemView(items[index], `$composer`, 0x8)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
