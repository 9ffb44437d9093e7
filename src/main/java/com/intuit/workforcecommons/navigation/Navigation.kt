/*
 * Holds string key constants for fragment display options and one process-wide NavigationDelegate
 * slot, which stays null until some caller assigns an implementation.
 */
package com.intuit.workforcecommons.navigation

object Navigation {
    const val FRAGMENT_NO_TOOLBAR = "fragmentNoToolbar"
    const val FRAGMENT_NO_DIVIDERS = "fragmentNoDividers"
    const val FRAGMENT_TRANSITION_IN = "fragmentTransitionAnimationIn"
    const val FRAGMENT_TRANSITION_OUT = "fragmentTransitionAnimationOut"
    const val FRAGMENT_HIDE_LEFT_ICON = "fragmentLeftIconGone"
    const val FRAGMENT_LEFT_ICON_TYPE = "fragmentLeftIconType"
    const val FRAGMENT_DISABLE_BACK = "fragmentDisableBack"

    var delegate: NavigationDelegate? = null
}
