package com.intuit.coreui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.intuit.coreui.R
import com.intuit.coreui.uicomponents.custom.CircularProgressView
import com.intuit.coreui.uicomponents.custom.DialProgressView
import kotlinx.coroutines.delay

/**
 * The dial progress produces an arc that begins representing the "start location" on the dial until
 * the progress percentage is complete where it represents the transition to the "end location".
 * Depending on the progress state you can show a percentage string or a checkmark.
 *
 * @property modifier - Modifier to be applied to the layout of this [QbdsDialProgress].
 * @property progress - the current completed percentage represented by this dial. Default value is 0.
 * @property maxProgress - the total percentage represented by this dial. For some designs the max may
 * be something other than 100%. Default value is 100.
 * @property dialProgressState - state of the dial either in progress, checkmark or complete. Default
 * value is PROGRESS
 * @property autoCheckComplete - set to true and the progress state will automatically move to the
 * complete state if the progress percentage matches the max percentage. Defaults to false.
 * @property autoCheckMarkDelay - when enabling the [autoCheckComplete] feature, the auto checkmark
 * delay adds a feedback moment to the checkmark view when max progress percent is reached. Defaults to 1000.
 * @property strokeWidth - width of arc around the dial. Default value is 8.dp.
 * @property hideProgressValue - setting this to true hides the default value in the middle of the view or the checkmark.
 */
@QbdsExperimentalApi
@Composable
fun QbdsDialProgress(
    modifier: Modifier = Modifier,
    progress: Int = 0,
    maxProgress: Int = 100,
    dialProgressState: DialProgressView.DialProgressState = DialProgressView.DialProgressState.PROGRESS,
    autoCheckComplete: Boolean = false,
    autoCheckMarkDelay: Int = 1000,
    strokeWidth: Dp = 8.dp,
    hideProgressValue: Boolean = false,
) {
    // Keyed on the parameter, so a new dialProgressState from the caller replaces any state this
    // composable switched to on its own. Between such changes, the local switches between
    // CHECKMARK and COMPLETE survive recomposition.
    val currentState = remember(dialProgressState) { mutableStateOf(dialProgressState) }
    // Each centre child sets its own Center alignment, so TopStart only affects the ring, which
    // fills the box.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Box stacks children in declaration order, so the ring is drawn first and the percentage
        // or check is drawn over it.
        QbdsProgress(
            modifier = Modifier.fillMaxSize(),
            progress = progress,
            maxProgress = maxProgress,
            strokeWidth = strokeWidth,
            gradientPreset = CircularProgressView.GradientPreset.CELEBRATION
        )
        // Branches on the local state, not on dialProgressState, so the auto-complete switch takes
        // effect without the caller passing a new state.
        when (currentState.value) {
            DialProgressView.DialProgressState.PROGRESS -> {
                if (!hideProgressValue) {
                    // The text is limited to 70% of the box width and centred, so the label sits
                    // inside the ring. Its size shrinks from 28sp toward 14sp until it fits on one
                    // line.
                    AutoResizeText(
                        modifier = Modifier
                            .fillMaxWidth(0.7f)
                            .align(Alignment.Center),
                        text = "$progress%",
                        textAlign = TextAlign.Center,
                        fontSizeRange = FontSizeRange(
                            min = 14.sp,
                            max = 28.sp,
                            step = 2.sp
                        ),
                        maxLines = 1,
                        style = QBDSHeadline03Bold.with(QbdsColor.uiPrimary),
                        overflow = TextOverflow.Clip,
                        softWrap = false
                    )
                }
            }
            DialProgressView.DialProgressState.CHECKMARK -> {
                // The maxProgress > 0 guard keeps a dial with progress 0 and maxProgress 0 from
                // counting as finished.
                if (maxProgress > 0 && progress == maxProgress) {
                    if (!hideProgressValue) {
                        // At max, the check is tinted with the primary colour. It stays in
                        // CHECKMARK unless autoCheckComplete is set.
                        Image(
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center),
                            painter = painterResource(R.drawable.ic_prg_view_check_icon),
                            contentDescription = stringResource(R.string.dialProgressMaxProgressCheckmarkContDesc),
                            contentScale = ContentScale.Fit,
                            colorFilter = QbdsColor.uiPrimary.asColorFilter()
                        )
                    }
                    // check to see if we add delay before switching to full checkmark
                    if (autoCheckComplete) {
                        // The effect exists only while this branch is composed, so if progress
                        // drops below max before the delay ends, the effect leaves composition and
                        // is cancelled, and the state never moves to COMPLETE. Its key is always
                        // true inside this branch, so recompositions here do not restart the
                        // timer.
                        LaunchedEffect(autoCheckComplete) {
                            // autoCheckMarkDelay is in milliseconds.
                            delay(autoCheckMarkDelay.toLong())
                            currentState.value = DialProgressView.DialProgressState.COMPLETE
                        }
                    }
                } else {
                    if (!hideProgressValue) {
                        // Below max, the same check icon is tinted with the divider colour and
                        // gets a different content description from the at-max case.
                        Image(
                            modifier = Modifier
                                .fillMaxSize()
                                .align(Alignment.Center),
                            painter = painterResource(R.drawable.ic_prg_view_check_icon),
                            contentDescription = stringResource(R.string.dialProgressCheckmarkContDesc),
                            contentScale = ContentScale.Fit,
                            colorFilter = QbdsColor.borderDividerDarker.asColorFilter()
                        )
                    }
                }
            }
            DialProgressView.DialProgressState.COMPLETE -> {
                // Writing state during composition schedules another pass that renders the
                // CHECKMARK branch. The filled check below is still composed for this pass.
                // Without autoCheckComplete, COMPLETE stays even when progress falls below max.
                if (progress < maxProgress && maxProgress != 0) {
                    if (autoCheckComplete) {
                        // progress is below max again, so go back to the checkmark state
                        currentState.value = DialProgressView.DialProgressState.CHECKMARK
                    }
                }
                // The filled check is shown regardless of hideProgressValue.
                Image(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    painter = painterResource(R.drawable.ic_prg_view_check_icon_filled),
                    contentDescription = stringResource(R.string.dialProgressMaxProgressFullCheckmarkContDesc),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Text that shrinks its font between fontSizeRange.max and fontSizeRange.min until it fits the
 * width it is given.
 */
@Composable
private fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    // Keyed on text, so every new string starts again at the largest size and stays hidden until a
    // size is chosen.
    var fontSizeValue = remember(text) { mutableStateOf(fontSizeRange.max.value) }
    var readyToDraw = remember(text) { mutableStateOf(false) }

    Text(
        modifier = modifier.drawWithContent {
            // Drawing is skipped while the size is still being searched, so oversized intermediate
            // layouts never show on screen.
            if (readyToDraw.value) {
                drawContent()
            }
        },
        text = text,
        color = color,
        fontSize = fontSizeValue.value.sp,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        style = style,
        onTextLayout = { textLayoutResult: TextLayoutResult ->
            if (textLayoutResult.didOverflowWidth && !readyToDraw.value) {
                // This scales the font by the ratio of available width to measured text width. For
                // example, at 28sp with 100px available and 140px of text, the next size is 28 *
                // 100 / 140 = 20sp. The next layout checks again, so this repeats until the text
                // fits or reaches the minimum.
                val nextFontSize = fontSizeValue.value * textLayoutResult.size.width / textLayoutResult.multiParagraph.width
                // At the minimum size the text is drawn even if it still overflows, and overflow
                // clips whatever does not fit.
                if (nextFontSize <= fontSizeRange.min.value) {
                    fontSizeValue.value = fontSizeRange.min.value
                    readyToDraw.value = true
                } else {
                    fontSizeValue.value = nextFontSize
                }
            } else {
                // Once readyToDraw is true, later overflow (for example, a narrower width) no
                // longer shrinks the font until the text changes and resets both values.
                readyToDraw.value = true
            }
        }
    )
}

/**
 * The font sizes AutoResizeText may use: it starts at max and shrinks no further than min.
 */
private data class FontSizeRange(val min: TextUnit, val max: TextUnit, val step: TextUnit)
