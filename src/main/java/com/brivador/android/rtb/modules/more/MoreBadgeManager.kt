package com.brivador.android.rtb.modules.more

import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration

/**
 * MoreBadgeManager is a class that helps us manage and interact with the pending messages
 * for hidden tabs that are underneath the More navigation item.
 */

object MoreBadgeManager {
    /**
     * Sums the badge counts of the tabs in the second part of tabBreakdown, which are the ones
     * under More. It returns 0 when that pool is empty. valueOf throws if a name matches no Tabs
     * constant.
     */
    fun getBadgeCountForAllMoreTabs(): Int {
        var badgeCount = 0

        val poolOfTabsUnderMore = TabConfiguration.getTabBreakdown().second
        for (tabName in poolOfTabsUnderMore) {
            val tab = TabConfiguration.Tabs.valueOf(tabName)
            badgeCount += TabConfiguration.getTabBadgeCount(tab)
        }

        return badgeCount
    }
}
