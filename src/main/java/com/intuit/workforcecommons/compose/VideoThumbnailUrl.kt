/*
 * Two composables draw the same video card: a 180dp-wide clickable column holding a 100dp rounded
 * thumbnail box with a centered white play icon, and a caption below it. VideoThumbnailUrl loads
 * its image from a URL with Coil's SubcomposeAsyncImage and shows the play icon only after a
 * successful load, using a state remembered per URL. VideoThumbnail paints a drawable resource and
 * always shows the icon. The preview at the end renders one of each in a padded column inside
 * AppSurface.
 */
package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.intuit.workforcecommons.R

/**
 * Renders the card from a remote image. The play icon is drawn or not depending on isImageLoaded,
 * which the image request's callbacks set.
 */
@Composable
fun VideoThumbnailUrl(
    modifier: Modifier = Modifier,
    text: String,
    thumbnailUrl: String,
    onClick: () -> Unit = {},
) {
    // The caller's modifier comes first and the fixed 180dp width is applied after it. The ripple
    // uses iconNeutralPrimary at half alpha, and the whole column, caption included, is the touch
    // target.
    Column(
        modifier = modifier
            .width(180.dp)
            .wrapContentHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    color = color(AppColors.iconNeutralPrimary).copy(alpha = 0.5f)
                ),
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Clipping before background rounds the accent fill too, so that rounded fill is what
        // shows while the empty loading slot renders nothing.
        Box(
            modifier = Modifier
                .height(100.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(color(AppColors.backgroundContainerAccent)),
            contentAlignment = Alignment.TopStart
        ) {

            // The play icon is shown only once the thumbnail has loaded
            val isImageLoaded = remember(thumbnailUrl) { mutableStateOf(false) }
            // Crop scales the image to cover the box and trims the overflow instead of distorting
            // it. onSuccess and onError are the only writers of isImageLoaded.
            SubcomposeAsyncImage(
                model = thumbnailUrl,
                contentDescription = null,
                loading = {
                },
                onSuccess = {
                    isImageLoaded.value = true
                },
                onError = {
                    isImageLoaded.value = false
                },
                contentScale = ContentScale.Crop,
            )

            // Because the state is keyed on thumbnailUrl, passing a new URL resets it to false, so
            // the icon stays hidden until that URL's onSuccess fires.
            if (isImageLoaded.value) {
                Icon(
                    painter = painterResource(id = R.drawable.ca_ic_play_24),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(44.dp)
                        .alpha(alpha = 0.9f),
                    tint = Color.White,
                )
            }
        }
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = text,
            style = AppTypography.body03Regular.copy(color = color(AppColors.textPrimary))
        )
    }
}

/**
 * Same card as VideoThumbnailUrl, but the image comes from a drawable resource, so there is no
 * loading state and the icon is unconditional.
 */
@Composable
fun VideoThumbnail(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes thumbnailRes: Int,
    onClick: () -> Unit = {},
) {
    Column(
        modifier = modifier
            .width(width = 180.dp)
            .wrapContentHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    color = color(AppColors.iconNeutralPrimary).copy(alpha = 0.5f)
                ),
                onClick = onClick,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Box(
            modifier = Modifier
                .height(height = 100.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(color(AppColors.backgroundContainerAccent)),
            contentAlignment = Alignment.TopStart
        ) {
            // fillMaxSize takes the full 180dp width and 100dp height, and FillBounds stretches
            // the drawable to exactly that size, so an image with another aspect ratio is
            // distorted rather than cropped.
            Image(
                painter = painterResource(id = thumbnailRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // Declared after the Image so it draws on top of it: 44dp, white, at 90% opacity,
            // centered whatever the box's TopStart default alignment.
            Icon(
                painter = painterResource(id = R.drawable.ca_ic_play_24),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(44.dp)
                    .alpha(alpha = 0.9f),
                tint = Color.White,
            )
        }
        // The 8dp vertical padding is the only gap between the thumbnail and the caption.
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = text,
            style = AppTypography.body03Regular.copy(color = color(AppColors.textPrimary))
        )
    }
}

/**
 * Shows both variants stacked 16dp apart, the first fed by a URL and the second by a bundled
 * drawable.
 */
@Preview(showBackground = true)
@Composable
private fun VideoThumbnailPreview() {
    AppSurface {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            VideoThumbnailUrl(
                text = "How to clock in and clock out?",
                thumbnailUrl = "https://storage.googleapis.com/gweb-uniblog-publish-prod/video/1200x630_Twitter_Laptop_Cams.mp4",
            )


            VideoThumbnail(
                text = "How to completed the job?",
                thumbnailRes = R.drawable.ca_myjobs_onboarding_image_1,
            )
        }
    }
}
