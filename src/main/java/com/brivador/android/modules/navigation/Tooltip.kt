package com.brivador.android.modules.navigation

import androidx.annotation.StringRes
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration

/**
 * Specifies the relationship between a tab, a string to show on display like "New:", and a dynamic boolean that
 * determines whether or not to show.
 */
internal data class Tooltip(val tab: TabConfiguration.Tabs, val shouldShow: () -> Boolean, @StringRes val stringId: Int)
