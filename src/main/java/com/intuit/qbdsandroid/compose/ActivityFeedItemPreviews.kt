package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewActivityFeedInnerRow() {
    val left: @Composable () -> Unit = {
        labelRow(AnnotatedString("Name Here - long label here"))
    }

    val right: @Composable () -> Unit = {
        badgeRow("Badge here", QbdsBadgeType.Error)
    }

    MaterialTheme {
        ActivityFeedInnerRow(
            left = left,
            right = right
        )
    }
}

/**
 * Previews the info area in different scenarios
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun PreviewActivityFeedInfoArea() {
    MaterialTheme {
        Column() {
            Text("Simple Area:")

            ActivityFeedInfoArea(text = AnnotatedString("Simple text or something here, no links"))

            Spacer(Modifier.height(16.dp))

            Text("Simple Area With Link:")

            ActivityFeedInfoArea(text = AnnotatedString("Just a Link This Time", urlSpanStyle = ca_link_linkedtype.toSpanStyle()))

            Spacer(Modifier.height(16.dp))

            Text("With Icon:")

            ActivityFeedInfoArea(
                text = AnnotatedString("Cool Stuff Here\u2026"),
                iconDrawableResId = R.drawable.ca_ic_help_24,
                iconContentDescResId = R.string.ca_ic_help_24
            )

            Spacer(Modifier.height(16.dp))

            Text("Active Link:")

            // Exercises a text whose link comes from a LinkAnnotation inside an AnnotatedString.
            ActivityFeedInfoArea(
                text = buildAnnotatedString {
                    withLink(LinkAnnotation.Url("https://developer.android.com")) {
                        append("The Link")
                    }
                },
                iconDrawableResId = R.drawable.ca_ic_help_24,
                iconContentDescResId = R.string.ca_ic_help_24,
                onLinkClicked = {
                    //no-op for preview
                }
            )
        }
    }
}
