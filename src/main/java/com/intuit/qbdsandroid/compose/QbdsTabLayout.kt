/*
 * Draws a horizontal row of tabs from a list of QbdsTabItem, each with an optional icon and an
 * uppercase one-line label. A 4dp indicator sits under the selected tab. The caller owns the
 * selection: selectedTabIndex sets the indicator, the icon choice and the colours, and a click
 * only reports its index through onTabSelected. Nothing is stored here, so the caller must pass
 * the new index back in before the highlight moves. A private preview renders three sample tabs.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.tools.PreviewOptions

/**
 * selectedTabIndex must lie in 0 until tabs.size, because the indicator reads tabPositions at that
 * index. An empty tabs list with the default index 0 would therefore fail when the indicator is
 * drawn.
 */
@Composable
fun QbdsTabLayout(
    tabs: List<QbdsTabItem>,
    modifier: Modifier = Modifier,
    selectedTabIndex: Int = 0,
    shouldShowText: Boolean = true,
    onTabSelected: (Int) -> Unit = {}
) {
    // The bottom padding is added after the caller's modifier, so every use of this layout gets
    // 16dp below it. The empty divider lambda removes TabRow's default divider line.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier.padding(bottom = 16.dp),
        backgroundColor = QbdsColor.containerBackgroundPrimary.asColor(),
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTabIndex]),
                height = 4.dp,
                color = QbdsColor.uiPrimary.asColor()
            )
        },
        divider = { }
    ) {
        tabs.forEachIndexed { index, item ->
            // The tab name may hold a string resource id instead of the text itself
            val resources = LocalContext.current.resources
            // For a name such as "Home", toIntOrNull returns null and the raw text is used. For a
            // numeric name that is not a valid resource id, getResourceTypeName throws, and
            // runCatching turns that into false so the raw text is used.
            val tabName = item.tabName.toIntOrNull()?.takeIf {
                runCatching { resources.getResourceTypeName(it) == "string" }.getOrDefault(false)
            }?.let {
                // A name made only of digits is looked up as a resource id only when it names a
                // string resource, so a literal numeric label such as "2024" is shown as written.
                stringResource(
                    id = it
                )
            } ?: item.tabName
            // IntrinsicSize.Min makes each tab only as tall as its content: two 12dp spacers, the
            // icon and the label.
            Tab(
                selected = (index == selectedTabIndex),
                onClick = { onTabSelected(index) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                selectedContentColor = QbdsColor.textPrimary.asColor(),
                unselectedContentColor = QbdsColor.textSecondary.asColor()
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                // An image is drawn only when both icons are non-null. The selected tab uses
                // selectedTabIcon tinted uiPrimary, and the other tabs use unselectedTabIcon
                // tinted uiNeutral. When the label is hidden, tabName becomes the image's content
                // description so the tab still has an accessible name.
                item.selectedTabIcon?.let {
                    item.unselectedTabIcon?.let { it1 ->
                        Image(
                            painter = painterResource(id = if (selectedTabIndex == index) it else it1),
                            contentDescription = if (shouldShowText) null else tabName,
                            modifier = Modifier.size(24.dp),
                            colorFilter = (if (selectedTabIndex == index) QbdsColor.uiPrimary else QbdsColor.uiNeutral).asColorFilter()
                        )
                    }
                }
                // When shouldShowText is false, each tab shows only its icon between the spacers.
                if (shouldShowText)
                    Text(
                        text = tabName.uppercase(),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .fillMaxSize()
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = QBDSBody04Regular
                    )
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/**
 * The preview passes only tabs, so it shows the defaults: the first tab selected, labels visible
 * and clicks ignored.
 */
@PreviewOptions.CombinedThemeOrientationFontPreview
@Composable
private fun QbdsTabItemPreview() {
    QbdsTabLayout(
        tabs = listOf(
            QbdsTabItem(
                tabName = stringResource(id = R.string.ca_ic_help_24),
                selectedTabIcon = R.drawable.ca_ic_help_24,
                unselectedTabIcon = R.drawable.ca_ic_info_24
            ),
            QbdsTabItem(
                tabName = stringResource(id = R.string.ca_badge_info_20),
                selectedTabIcon = R.drawable.ca_ic_info_24,
                unselectedTabIcon = R.drawable.ca_ic_info_24
            ),
            QbdsTabItem(
                tabName = stringResource(id = R.string.actionButtonFooterConfirm),
                selectedTabIcon = R.drawable.ca_ic_check_24,
                unselectedTabIcon = R.drawable.ca_ic_info_24
            )
        )
    )
}
