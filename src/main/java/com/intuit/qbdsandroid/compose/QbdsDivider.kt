package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.R

/**
 * QBDS Compose Divider
 *
 * @param paddingStart indicates padding at the start of the divider [QbdsDivider]
 * @param paddingEnd indicates padding at the end of the divider [QbdsDivider]
 * @param isThickDivider indicates if the divider is thick or thin, isThickDivider = true for thick divider, else thin divider
 */
@Composable
fun QbdsDivider(
    paddingStart: Dp = 0.dp,
    paddingEnd: Dp = 0.dp,
    isThickDivider: Boolean = false,
) = Divider(
    modifier = Modifier
        .height(
            dimensionResource(
                if (isThickDivider) {
                    // Heights come from dimension resources rather than code, so they can vary
                    // with the resource configuration.
                    R.dimen.thickDividerHeight
                } else {
                    // Thin is the default, because isThickDivider defaults to false.
                    R.dimen.thinDividerHeight
                },
            ),
        )
        .padding(
            start = paddingStart,
            end = paddingEnd,
        )
        .testTag(QbdsDividerTestTag.QBDS_DIVIDER_TEST_TAG_NAME),
    color = QbdsColor.dividerTertiary.asColor(),
)
