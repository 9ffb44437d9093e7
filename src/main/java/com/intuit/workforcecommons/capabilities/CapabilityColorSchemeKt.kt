/*
 * Prefixes "#" before parsing, e.g. "2CA01C" parses as "#2CA01C".
 */
@file:JvmName("CapabilityColorSchemeKt")

package com.intuit.workforcecommons.capabilities

import android.graphics.Color

fun String.hexToColor(): Int = Color.parseColor("#${this}")

@JvmName("hexToColorOf")
fun hexToColor(hex: String): Int = hex.hexToColor()
