package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

@Composable
private fun ListRowLeftImg(
    imgUrl: String?,
    imgContentDescription: Int,
    imgPlaceHolder: Int? = null,
    imgColorFilter: ColorFilter? = null,
) {
    // Fixed 40 by 100 dp box; ContentScale.Crop below fills it and cuts off whatever overflows
    // either side.
    Surface(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp)
            .height(100.dp)
            .width(40.dp)
            .testTag("leftImg"),
        shape = RoundedCornerShape(4.dp)
    ) {
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            .data(imgUrl).crossfade(true)

        // Placeholder is applied only when an id is given; the builder is changed in place, so the
        // call's result need not be kept.
        imgPlaceHolder?.let {
            imageRequest.placeholder(imgPlaceHolder)
        }
        val painter = rememberAsyncImagePainter(imageRequest.build())
        // imgContentDescription must be a valid string resource id, since stringResource resolves
        // it on every composition.
        Image(
            painter = painter,
            contentDescription = stringResource(imgContentDescription),
            contentScale = ContentScale.Crop,
            colorFilter = imgColorFilter
        )
    }
}

@Composable
private fun ListRowSuperTitle(
    modifier: Modifier = Modifier, superTitle: AnnotatedString
) {
    Text(
        text = superTitle,
        modifier = modifier
            .padding(bottom = 8.dp)
            .alpha(if (superTitle.isBlank()) 0f else 1f)  // reserve row's height even if there is no superTitle to show
            .testTag("superTitle"),
        style = QBDSBody04Medium.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Same style as the Text in ListRowSuperTitle, so the base text of this string matches how the row
 * draws it.
 */
@Composable
private fun toSuperTitleAnnotatedString(
    s: String,
): AnnotatedString = toListStyledAnnotatedString(
    s,
    QBDSBody04Medium.with(QbdsColor.textPrimary)
)

@Composable
private fun ListRowTitle(
    modifier: Modifier = Modifier, title: AnnotatedString
) {
    Text(
        text = title,
        modifier = modifier
            .padding(bottom = 4.dp)
            .testTag("title"),
        style = QBDSBody02Demi.with(QbdsColor.textPrimary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Same style as the Text in ListRowTitle, for the same reason.
 */
@Composable
private fun toTitleAnnotatedString(
    s: String,
): AnnotatedString = toListStyledAnnotatedString(
    s,
    QBDSBody02Demi.with(QbdsColor.textPrimary)
)
