@file:JvmName("QbdsColorKt")

package com.intuit.qbdsandroid.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

// Each extension delegates to the QbdsColor member of the same signature, which takes precedence.

@Composable
fun QbdsColor.asColor(): Color {
    // Kotlin call sites resolve to the member, so these bodies are reached from Java through the
    // static QbdsColorKt methods.
    return this.asColor()
}

fun QbdsColor.asColor(context: Context): Color {
    return this.asColor(context)
}

@Composable
fun QbdsColor.asColorFilter(): ColorFilter {
    return this.asColorFilter()
}

fun QbdsColor.asColorFilter(context: Context): ColorFilter {
    return this.asColorFilter(context)
}
