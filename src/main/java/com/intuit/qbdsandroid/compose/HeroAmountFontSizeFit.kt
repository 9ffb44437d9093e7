/*
 * Text-layout callback that shrinks the font once so a string fits a width, then sets the shared
 * ready flag. Later layouts skip the work while the flag stays true, so the chosen size is kept.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.TextUnit

private class HeroAmountFontSizeFit(
        private val maxWidthInPx: Float,
        private val totalStringSize: Float,
        private val isReadyToDrawDelegate: MutableState<Boolean>,
        private val fontSizeValueDelegate: MutableState<TextUnit>
): (TextLayoutResult) -> Unit {

    override fun invoke(textLayoutResult: TextLayoutResult) {
        if (!isReadyToDrawDelegate.value) {
            // The size is scaled by the width ratio: 40sp with 300px max and a 600px string gives
            // 20sp. Results at or above the default size are capped to it.
            val fontSize = fontSizeValueDelegate.value * maxWidthInPx / totalStringSize
            if (fontSize < HERO_FORM_FIELD_DEFAULT_STYLE.fontSize) {
                fontSizeValueDelegate.value = fontSize
            } else {
                fontSizeValueDelegate.value = HERO_FORM_FIELD_DEFAULT_STYLE.fontSize
            }
            isReadyToDrawDelegate.value = true
        }
    }
}
