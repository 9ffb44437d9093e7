/*
 * Resolves a QbdsColor's resource id during composition, returning either a Compose Color or a
 * tint ColorFilter.
 */
@file:JvmName("QbdsColorKt")

package com.intuit.coreui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource

@Composable
fun QbdsColor.asColorFilter() = ColorFilter.tint(color = colorResource(id = id))

@Composable
fun QbdsColor.asColor() = colorResource(id = id)
