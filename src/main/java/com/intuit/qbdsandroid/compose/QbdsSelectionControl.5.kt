package com.intuit.qbdsandroid.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

private val transitionAnimationSpec: TweenSpec<Float> = qbdsAnimation(
    duration = QbdsAnimationDuration.durationTransformEmphasizeFast,
    easing = QbdsAnimationEasing.easeFade
)

/**
 * Renders itemCount one character at a time so that each changed digit rolls vertically instead of
 * the whole number being replaced.
 */
@Composable
private fun AnimatedItemCount(
    modifier: Modifier,
    itemCount: Int,
) {
    // Remember the previous item count to detect changes
    var prevItemCount by rememberSaveable { mutableStateOf(itemCount) }
    // SideEffect runs only after this composition commits, so the comparisons below still see the
    // old count during this pass.
    SideEffect {
        prevItemCount = itemCount
    }

    val currentCountString = itemCount.toString()
    val prevCountString = prevItemCount.toString()

    Row(
        modifier = modifier.padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Animate each digit individually
        currentCountString.indices.forEach { index ->
            val currentDigit = currentCountString[index]
            // Counts can differ in length, e.g. 9 to 10 leaves index 1 with no previous digit, so
            // getOrNull is used instead of indexing.
            val prevDigit = prevCountString.getOrNull(index)
            val charToShow = if (prevDigit == null || prevDigit != currentDigit) currentCountString[index] else prevCountString[index]

            // Each position has its own AnimatedContent, so 10 to 11 animates only the last digit
            // while 19 to 20 animates both.
            AnimatedContent(
                targetState = charToShow,
                transitionSpec = {
                    if (prevItemCount > itemCount) {
                        // When the count decreases, the new digit drops in from above and the old
                        // one exits downward.
                        fadeIn(animationSpec = transitionAnimationSpec) + slideInVertically(initialOffsetY = { fullHeight -> -fullHeight }) with
                                slideOutVertically(targetOffsetY = { fullHeight -> fullHeight }) + fadeOut(animationSpec = transitionAnimationSpec)
                    } else {
                        // When the count increases or stays the same, the digits roll the opposite
                        // way.
                        fadeIn(animationSpec = transitionAnimationSpec) + slideInVertically(initialOffsetY = { fullHeight -> fullHeight }) with
                                slideOutVertically(targetOffsetY = { fullHeight -> -fullHeight }) + fadeOut(animationSpec = transitionAnimationSpec)
                    }
                },
                label = "animatedCounter"
            ) { _ ->
                Text(
                    text = charToShow.toString(),
                    modifier = Modifier
                        .semantics { },
                    style = QBDSBody02Medium.with(QbdsColor.textPrimary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
