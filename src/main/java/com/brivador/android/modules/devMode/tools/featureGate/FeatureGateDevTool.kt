/*
 * Adds a "Feature gates" entry to the dev tools list, flagged as a logged-in tool, that opens
 * FeatureGateFragment when tapped.
 */
package com.brivador.android.modules.devMode.tools.featureGate

import com.brivador.android.modules.devMode.DevTool

class FeatureGateDevTool : DevTool {
    override var dismissedWhenTapped = false
    override var isToolForBoth = false
    override var title: String = "Feature gates"
    override var subtitle: String = "Modify the current users feature gates"
    override var showArrow: Boolean = true
    override var isLoggedInTool: Boolean = true
    override var showInList: Boolean = true

    /**
     * The tool keeps no state of its own and only shows the fragment.
     */
    override fun onClick() {
        FeatureGateFragment.show()
    }
}
