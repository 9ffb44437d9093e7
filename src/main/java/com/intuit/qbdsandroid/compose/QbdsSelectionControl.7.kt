package com.intuit.qbdsandroid.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.intuit.qbdsandroid.R
import kotlinx.coroutines.delay

/**
 * Each of the four modes pairs with each of the four selection values. The helper `when`
 * expressions below list every constant, so a new one must be added to each or they stop
 * compiling.
 */
enum class QbdsSelectionControlState {
    ENABLED_UNCHECKED,
    ENABLED_CHECKED,
    ENABLED_CHECKED_DRILL_IN,
    ENABLED_MIXED,
    HIGHLIGHTING_UNCHECKED,
    HIGHLIGHTING_CHECKED,
    HIGHLIGHTING_CHECKED_DRILL_IN,
    HIGHLIGHTING_MIXED,
    SELECTING_UNCHECKED,
    SELECTING_CHECKED,
    SELECTING_CHECKED_DRILL_IN,
    SELECTING_MIXED,
    DISABLED_UNCHECKED,
    DISABLED_CHECKED,
    DISABLED_CHECKED_DRILL_IN,
    DISABLED_MIXED,
}

/**
 * HIGHLIGHTING counts as enabled, but SELECTING does not.
 */
fun QbdsSelectionControlState.isEnabled() = when (this) {
    QbdsSelectionControlState.ENABLED_UNCHECKED -> true
    QbdsSelectionControlState.ENABLED_CHECKED -> true
    QbdsSelectionControlState.ENABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.ENABLED_MIXED -> true
    QbdsSelectionControlState.HIGHLIGHTING_UNCHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.HIGHLIGHTING_MIXED -> true
    QbdsSelectionControlState.SELECTING_UNCHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED_DRILL_IN -> false
    QbdsSelectionControlState.SELECTING_MIXED -> false
    QbdsSelectionControlState.DISABLED_UNCHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED_DRILL_IN -> false
    QbdsSelectionControlState.DISABLED_MIXED -> false
}

/**
 * Every HIGHLIGHTING state shows the checkmark, even unchecked and mixed. No SELECTING state shows
 * it. Mixed shows it only while highlighting.
 */
fun QbdsSelectionControlState.showCheckmark() = when (this) {
    QbdsSelectionControlState.ENABLED_UNCHECKED -> false
    QbdsSelectionControlState.ENABLED_CHECKED -> true
    QbdsSelectionControlState.ENABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.ENABLED_MIXED -> false
    QbdsSelectionControlState.HIGHLIGHTING_UNCHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED -> true
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.HIGHLIGHTING_MIXED -> true
    QbdsSelectionControlState.SELECTING_UNCHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED_DRILL_IN -> false
    QbdsSelectionControlState.SELECTING_MIXED -> false
    QbdsSelectionControlState.DISABLED_UNCHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED -> true
    QbdsSelectionControlState.DISABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.DISABLED_MIXED -> false
}

/**
 * Only the CHECKED_DRILL_IN states show the icon, whatever their interaction mode.
 */
fun QbdsSelectionControlState.showDrillInIcon() = when (this) {
    QbdsSelectionControlState.ENABLED_UNCHECKED -> false
    QbdsSelectionControlState.ENABLED_CHECKED -> false
    QbdsSelectionControlState.ENABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.ENABLED_MIXED -> false
    QbdsSelectionControlState.HIGHLIGHTING_UNCHECKED -> false
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED -> false
    QbdsSelectionControlState.HIGHLIGHTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.HIGHLIGHTING_MIXED -> false
    QbdsSelectionControlState.SELECTING_UNCHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED -> false
    QbdsSelectionControlState.SELECTING_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.SELECTING_MIXED -> false
    QbdsSelectionControlState.DISABLED_UNCHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED -> false
    QbdsSelectionControlState.DISABLED_CHECKED_DRILL_IN -> true
    QbdsSelectionControlState.DISABLED_MIXED -> false
}

/**
 * The same spec drives fade-in, fade-out and the completion delay.
 */
private val fadeAnimationSpec =
    qbdsAnimation(
        duration = QbdsAnimationDuration.durationDisappearEmphasizeFast,
        easing = QbdsAnimationEasing.easeFade,
    )

@Composable
private fun SelectionControlsImage(
    modifier: Modifier = Modifier,
    title: String,
    imgUrl: String,
    imgContentDescription: String,
    showCheckmarkOverlay: Boolean = false,
    onCheckmarkAnimationComplete: () -> Unit = {},
) {
    val context = LocalContext.current
    val imgPainter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(context)
            .data(imgUrl)
            .crossfade(true)
            .build(),
    )
    val imgState = imgPainter.state

    // The outer clip rounds the image, placeholder and overlay alike.
    Box(
        modifier = modifier
            .size(48.dp)
            .clip(RoundedCornerShape(4.dp))
            .testTag("selectionControlsImage"),
    ) {
        // Inside never scales up, so a small image stays centred at its own size.
        Image(
            modifier = Modifier
                .align(Alignment.Center),
            painter = imgPainter,
            contentDescription = imgContentDescription,
            contentScale = ContentScale.Inside,
            alignment = Alignment.Center,
        )
        // While loading or after an error, cover the image with the first letters of the title
        if (imgState is AsyncImagePainter.State.Error ||
            imgState == AsyncImagePainter.State.Loading(imgState.painter)
        ) {
            // Screen readers hear whether the image failed or is still loading, not the
            // placeholder letters.
            val imgPlaceholderContentDescription = when (imgState) {
                is AsyncImagePainter.State.Error ->
                    stringResource(R.string.selectionControlsImgError)
                else ->
                    stringResource(R.string.selectionControlsImgLoading)
            }
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(QbdsColor.containerBackgroundSecondary.asColor())
                    .clip(RoundedCornerShape(4.dp)),
            ) {
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .semantics { contentDescription = imgPlaceholderContentDescription },
                    text = title.take(2),
                    style = QBDSBody02Demi.with(QbdsColor.textSecondary),
                )
            }
        }
        AnimatedVisibility(
            visible = showCheckmarkOverlay,
            enter = fadeIn(animationSpec = fadeAnimationSpec),
            exit = fadeOut(animationSpec = fadeAnimationSpec),
        ) {
            // Keyed on Unit, so this runs once each time the overlay enters composition. The delay
            // matches the fade, so the callback fires once the fade-in has finished. If the
            // overlay leaves composition first, the coroutine is cancelled and the callback never
            // fires.
            LaunchedEffect(key1 = Unit) {
                // This reads durationMillis from the shared spec, so changing the fade duration
                // also moves when completion is reported.
                delay(timeMillis = fadeAnimationSpec.durationMillis.toLong())
                onCheckmarkAnimationComplete()
            }
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = QbdsColor.uiTertiaryActive.asColor().copy(0.5f)
            ) {
                SelectionControlsCheckmark(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}
