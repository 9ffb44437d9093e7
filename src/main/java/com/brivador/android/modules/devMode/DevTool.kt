package com.brivador.android.modules.devMode

import androidx.compose.runtime.Composable

/**
 * Every member has a default, so a tool overrides only what it needs. By default a tool is listed,
 * has no arrow, no Compose content and an empty title and subtitle.
 */
interface DevTool {
    @Composable
    fun Content() {
        // No-op
    }

    fun onClick() {
        // No-op
    }

    /**
     * Do we need to dismiss the dev modal before running the onClick action
     */
    val dismissedWhenTapped: Boolean
        get() = false

    /**
     * Is this tool only available to signed in users
     */
    fun isLoggedInTool(): Boolean {
        // The default marks a tool as not limited to signed-in users.
        return false
    }

    /**
     * Is this tool available to both users and non-users
     */
    fun isToolForBoth(): Boolean {
        return true
    }

    val showInList: Boolean
        get() = true

    val showArrow: Boolean
        get() = false

    val useCompose: Boolean
        get() = false

    val title: String
        get() = ""

    val subtitle: String
        get() = ""
}
