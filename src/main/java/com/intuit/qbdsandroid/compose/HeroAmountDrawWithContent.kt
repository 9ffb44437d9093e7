/*
 * Draw hook that draws the node's content only while the shared ready flag is true; while it is
 * false, none of that content is drawn.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

private class HeroAmountDrawWithContent(
        private val isReadyToDrawDelegate: MutableState<Boolean>
): (ContentDrawScope) -> Unit {

    override fun invoke(contentDrawScope: ContentDrawScope) {
        if (isReadyToDrawDelegate.value) {
            contentDrawScope.drawContent()
        }
    }
}
