/*
 * Composable factory that measures the text's intrinsic paragraph metrics at the font size held in
 * shared state. It uses the local density and a font resolver built from the local context.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.ParagraphIntrinsics
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.TextUnit

private class HeroAmountIntrinsics(
        private val transformedValue: String,
        private val fontSizeValueDelegate: MutableState<TextUnit>
): @Composable () -> ParagraphIntrinsics {

    @Composable
    override fun invoke(): ParagraphIntrinsics {
        // Only fontSize differs from the default hero style, so measurements follow whatever size
        // the shared state holds.
        val textStyle = HERO_FORM_FIELD_DEFAULT_STYLE.copy(fontSize = fontSizeValueDelegate.value)
        val density = LocalDensity.current
        // A new resolver is created on every call rather than remembered.
        val fontFamilyResolver = createFontFamilyResolver(LocalContext.current)
        return ParagraphIntrinsics(transformedValue, textStyle, density = density, fontFamilyResolver = fontFamilyResolver)
    }
}
