package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Non-text values count as present even when they are 0 or false, but a blank string such as "  "
 * counts as absent. With no data at all, any() is false and the result is null.
 */
private fun checkDataAndCompose(
    vararg data: Any?,
    composeFunc: @Composable (Modifier.() -> Unit)?
): (@Composable (Modifier.() -> Unit))? {
    // If any data is not null (and, for text, not blank), return the compose function, else return null
    return if (data.any { it != null && (it !is CharSequence || it.isNotBlank()) }) {
        composeFunc
    } else {
        null
    }
}

@Composable
private fun ConstrainedRow(
    leftView: (@Composable Modifier.() -> Unit)? = null,
    rightView: (@Composable Modifier.() -> Unit)? = null
) {
    Box {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both sides take weight 1f, so when both are present each gets half of the row.
            // wrapContentWidth then pins each view's content to its own edge within that half. A
            // view shown alone takes the whole width.
            leftView?.let {
                it(
                    Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.Start)
                )
            }
            // The 16 dp gap is added only when both views are present, so a single view gets no
            // extra space on either side.
            if(leftView != null && rightView != null) Spacer(modifier = Modifier.width(16.dp))

            rightView?.let {
                it(
                    Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.End)
                )
            }
        }
    }
}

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

/**
 * Filters a list of triples to only retain triples where all elements are not null.
 *
 * @param T Type of the first element in the triple.
 * @param U Type of the second element in the triple.
 * @param K Type of the third element in the triple.
 *
 * @receiver List of triples that may contain null elements.
 *
 * @return List of triples with non-null elements only.
 */
private fun <T, U, K> List<Triple<T?, U?, K?>>.filterIconsNotNull(): List<Triple<T, U, K>> {
    // A triple is dropped whole if any of its three elements is null. The labelled return skips
    // only that triple, and the remaining triples keep their order. For example, [(a, b, c), (a,
    // null, c)] becomes [(a, b, c)].
    return this.mapNotNull { (first, second, third) ->
        Triple(first ?: return@mapNotNull null, second ?: return@mapNotNull null, third ?: return@mapNotNull null)
    }
}
