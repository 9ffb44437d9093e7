/*
 * Shows a tab row above a horizontal pager, with one tab and one page for each list entry. The
 * pager state is the only record of the selected index. A tab click scrolls the pager, and the
 * pager's current page then marks the selected tab.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
fun TabsComposable(modifier: Modifier = Modifier, tabs: List<TabComposableData>) {
    val pagerState = rememberPagerState(initialPage = 0)
    // Reading this from the pager, not keeping it as its own state, lets swipes and clicks both
    // move the highlight; swiping to page 2 selects tab 2.
    val tabIndex = pagerState.currentPage
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = modifier) {
        // Tab Row
        TabRow(
            selectedTabIndex = tabIndex,
            backgroundColor = color(AppColors.backgroundPrimary),
            contentColor = color(AppColors.uiPrimary),
            divider = {}
        ) {
            tabs.forEachIndexed { index, tabData ->
                Tab(
                    selected = tabIndex == index,
                    onClick = {
                        coroutineScope.launch {
                           // scrollToPage suspends, so it runs in the remembered scope rather than
                           // directly in the click handler.
                           pagerState.scrollToPage(index)
                        }
                    },
                    text = { Text(text = tabData.name, style = AppTypography.body02Demi) },
                    unselectedContentColor = color(AppColors.textSecondary)
                )
            }
        }

        // Horizontal pager
        HorizontalPager(
            count = tabs.size,
            modifier = Modifier.weight(1f),
            state = pagerState
        ) { page ->
            // Page content
            Column(Modifier.fillMaxSize()) {
                // page runs from 0 until tabs.size, so this index stays in bounds.
                tabs[page].content()
            }
        }
    }
}
