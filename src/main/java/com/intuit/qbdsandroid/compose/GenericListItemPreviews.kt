package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.tooling.preview.Preview
import androidx.annotation.StringRes
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.res.painterResource
import com.intuit.qbdsandroid.tools.PreviewOptions

// Previews of GenericListItem.kt written against another design system's GenericListItem (metaText, BadgeState, BadgeColor, LocalProvider.appTheme, DayNightPreview), which the tree lacks.

@Preview
@Composable
private fun GenericListItemWithDivider() {
    DayNightPreview {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalProvider.current.appTheme.colors.surface.surfacePrimary)
        ) {
            Column {
                GenericListItem(
                    title = "Generic List Item",
                    metaText = "MetaText",
                    badgeState = BadgeState(
                            text = "Status",
                            color = BadgeColor.GREEN,
                            showIcon = true
                        ),
                    backgroundColor = LocalProvider.current.appTheme.colors.surface.surfacePrimary,
                    strokeColor = LocalProvider.current.appTheme.colors.border.borderPrimary
                )
                GenericListItem(
                    subtitle = "Subtitle text",
                    metaText = "MetaText",
                    trailingText = "$123.00",
                    badgeState = BadgeState(text = "Badge"),
                    backgroundColor = LocalProvider.current.appTheme.colors.surface.surfacePrimary,
                    strokeColor = LocalProvider.current.appTheme.colors.border.borderPrimary
                )
                GenericListItem(
                    title = "Title only",
                    backgroundColor = LocalProvider.current.appTheme.colors.surface.surfaceSecondary,
                    strokeColor = LocalProvider.current.appTheme.colors.border.borderSecondary
                )
            }
        }
    }
}

@Preview
@Composable
private fun GenericListItemWithoutDivider() {
    DayNightPreview {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalProvider.current.appTheme.colors.surface.surfacePrimary)
        ) {
            Column {
                GenericListItem(
                    title = "Generic List Item",
                    metaText = "MetaText",
                    badgeState = BadgeState(
                            text = "Status",
                            color = BadgeColor.GREEN,
                            showIcon = true
                        ),
                    showDivider = false,
                    backgroundColor = LocalProvider.current.appTheme.colors.surface.surfacePrimary,
                    strokeColor = LocalProvider.current.appTheme.colors.border.borderPrimary
                )
            }
        }
    }
}
