@file:JvmName("FirstTimeUseCutoutViewKt")

package com.brivador.android.rtb.modules.tours

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF

/**
 * Clones rect using the given padding.
 *
 * @param padding padding to apply to the calloutView - use this when you have weird offsets you need to sync up from
 * the actual view being called out.
 *
 * @return cloned rectangle for a view cutout
 */
internal fun Rect.cloneWithPadding(padding: RectPadding): RectF {
    // Padding is in dp and pushes each edge outward; left 100px with 4dp at density 2 becomes
    // 92px.
    return RectF(
        left - padding.left.toPx(),
        top - padding.top.toPx(),
        this.right + padding.right.toPx(),
        this.bottom + padding.bottom.toPx()
    )
}

/**
 * Uses the system display density, not the density of a view's own context.
 */
fun Float.toPx() = this * Resources.getSystem().displayMetrics.density
