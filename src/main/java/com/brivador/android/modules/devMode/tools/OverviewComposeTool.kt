/*
 * A dev-mode tool that flips the shared showingOverviewCompose flag on each tap. Its title names
 * the overview that the tap will switch to.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.overview.compose.showingOverviewCompose

class OverviewComposeTool : DevTool {
    override var isToolForBoth: Boolean = false
    override var showArrow: Boolean = false
    /**
     * This is evaluated once, when the tool is constructed, so the text reflects the flag's value
     * at that moment.
     */
    override var title: String = setTitle()
    override var subtitle: String = "Overrides the overview compose flag"
    override var isLoggedInTool: Boolean = true
    override var dismissedWhenTapped: Boolean = true
    override var showInList: Boolean = true

    override fun onClick() {
        showingOverviewCompose = !showingOverviewCompose
    }

    private fun setTitle(): String {
        return if (showingOverviewCompose) "Use old overview" else "Use new overview"
    }
}
