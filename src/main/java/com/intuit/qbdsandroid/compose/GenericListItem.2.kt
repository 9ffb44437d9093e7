package com.intuit.qbdsandroid.compose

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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

// List row with a title, an optional left image or left icon, badges, detail texts,
// a bottom icon row and an optional divider.
@Composable
fun GenericListRowItem(
    title: AnnotatedString,
    modifier: Modifier = Modifier,
    superTitle: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subTitle: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subTitle2: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    detail: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subDetail: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    subDetail2: AnnotatedString = QbdsAnnotatedString.Builder(QBDSBody03Regular)
        .toAnnotatedString(),
    badges: List<ListBadge> = listOf(),
    imgUrl: String? = null,
    imgContentDescription: Int? = null,
    @DrawableRes imgPlaceHolder: Int? = null,
    imgColorFilter: ColorFilter? = null,
    @DrawableRes leftIcon: Int? = null,
    leftIconContentDescription: Int? = null,
    @DrawableRes iconFirst: Int? = null,
    iconFirstContentDescription: Int? = null,
    @DrawableRes iconSecond: Int? = null,
    iconSecondContentDescription: Int? = null,
    @DrawableRes iconThird: Int? = null,
    iconThirdContentDescription: Int? = null,
    @DrawableRes iconFourth: Int? = null,
    iconFourthContentDescription: Int? = null,
    showDivider: Boolean = true,
    subtitleStatusIcon: StatusIcon? = null,
    shouldHideLeftImgIconWithAnimation: Boolean = false
) {
    // The left image and the left icon are mutually exclusive.
    require(imgUrl == null || leftIcon == null)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Icons keep their first-to-fourth order after filtering, each paired with its description
        // and its "iconN" label.
        val bottomIcons = listOf(
            Triple(iconFirst, iconFirstContentDescription, "icon1"),
            Triple(iconSecond, iconSecondContentDescription, "icon2"),
            Triple(iconThird, iconThirdContentDescription, "icon3"),
            Triple(iconFourth, iconFourthContentDescription, "icon4")
        ).filterIconsNotNull()

        // The start padding is zero because the left image, the left icon and the text column each
        // add their own 16dp start inset. A non-zero value here would double the left gap.
        Row(
            modifier = Modifier
                .background(QbdsColor.containerBackgroundPrimary.asColor())
                .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A row with an image URL must carry a content description; otherwise require throws
            // IllegalArgumentException during composition. The left icon has no such check, so its
            // description may be null.
            if (imgUrl != null) {
                require(imgContentDescription != null)
            }

            // Only one of the image and the left icon is ever present, because of the require at
            // the top. Both are hidden by the same flag, which shrinks them horizontally instead
            // of removing them at once.
            imgUrl?.let {
                AnimatedVisibility(
                    !shouldHideLeftImgIconWithAnimation,
                    enter = expandHorizontally(),
                    exit = shrinkHorizontally()
                ) {
                    ListRowLeftImg(it, imgContentDescription, imgPlaceHolder, imgColorFilter)
                }
            }
            leftIcon?.let {
                // The icon is centred vertically, while the image keeps the row's top alignment.
                AnimatedVisibility(
                    !shouldHideLeftImgIconWithAnimation,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    enter = expandHorizontally(),
                    exit = shrinkHorizontally()
                ) {
                    // The 40dp circular Surface gives the icon a round secondary background,
                    // whatever the drawable's own shape.
                    Surface(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .size(40.dp)
                            .background(QbdsColor.containerBackgroundSecondary.asColor(), shape = CircleShape)
                            .testTag("leftIcon"),
                        shape = CircleShape
                    ) {

                        LeftIconContent(iconRes = it, contentDescriptionInt = leftIconContentDescription)
                    }
                }
            }

            Column(
                modifier = Modifier.padding(start = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val superTitleCompose = checkDataAndCompose(superTitle) {
                    ListRowSuperTitle(it, superTitle)
                }

                // Whether the badge list shows depends only on the first badge's text. An empty
                // list gives null, which ConstrainedRow receives in place of a badge column.
                val badgeCompose = if (badges.isEmpty()) null else checkDataAndCompose(badges[0].badgeText) {
                    ListRowBadges(it, badges)
                }

                ConstrainedRow(superTitleCompose, badgeCompose)

                ConstrainedRow(
                    firstColumnCompose = checkDataAndCompose(title) {
                        ListRowTitle(it, title)
                    },
                    secondColumnCompose = checkDataAndCompose(detail) {
                        ListRowDetail(it, detail)
                    }
                )

                ConstrainedRow(
                    firstColumnCompose = checkDataAndCompose(subTitle, subtitleStatusIcon) {
                        ListRowSubtitle(it, subTitle, subtitleStatusIcon)
                    },
                    secondColumnCompose = checkDataAndCompose(subDetail) {
                        ListRowSubDetail(it, subDetail)
                    }
                )

                ConstrainedRow(
                    firstColumnCompose = checkDataAndCompose(subTitle2) {
                        ListRowSndSubTitle(it, subTitle2)
                    },
                    secondColumnCompose = checkDataAndCompose(subDetail2) {
                        ListRowSndSubDetail(it, subDetail2)
                    }
                )
            }
        }
        // The Box is always composed. Its bottom-end alignment places the icon row at the right
        // edge of the full-width row.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.BottomEnd,
        ) {
            if (bottomIcons.isNotEmpty()) {
                ListRowBottomIconRow(modifier, bottomIcons)
            }
        }

        // showDivider defaults to true, so the divider must be turned off explicitly, for example
        // on the last item.
        if (showDivider) {
            QbdsDivider()
        }
    }
}
