package com.intuit.workforcecommons.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.R

/**
 * A composable view that displays an empty state with an illustration and a description.
 *
 * @param modifier the [Modifier] to be applied to this composable view
 * @param imageDrawableRes the resource ID of the illustration to be displayed
 * @param contentDescription the `String` contentDescription which represents the illustration for
 * accessibility.
 * @param descriptionText the text to be displayed below the illustration
 */
@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    @DrawableRes imageDrawableRes: Int,
    contentDescription: String?,
    descriptionText: String?
) {
    // The caller's modifier comes first, then this fills all space on the primary background and
    // centres both children, so the content sits mid-area.
    Column(
        modifier = modifier.fillMaxSize().background(AppColors.backgroundPrimary.color()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // FillBounds stretches the drawable to its measured size without keeping aspect ratio. The
        // bottom padding spaces it from the description.
        Image(
            painter = painterResource(id = imageDrawableRes),
            contentDescription = contentDescription,
            modifier = Modifier.padding(bottom = 20.dp),
            contentScale = ContentScale.FillBounds
        )

        // A null description shows the illustration alone. An empty string still adds a Text.
        if (descriptionText != null) {
            // The wide side insets narrow the text, so long descriptions wrap.
            Text(
                text = descriptionText,
                modifier = Modifier.padding(horizontal = 90.dp),
                style = AppTypography.body03Medium
                    .with(AppColors.textPrimary.color())
            )
        }
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
fun EmptyStatePreview() {
    // A null contentDescription makes accessibility services treat the illustration as decorative.
    EmptyState(
        modifier = Modifier,
        imageDrawableRes = R.drawable.ic_utility_search,
        contentDescription = null,
        descriptionText = "This is the description for the empty state composable view"
    )
}
