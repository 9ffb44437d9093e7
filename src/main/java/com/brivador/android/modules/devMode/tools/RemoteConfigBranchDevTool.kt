/*
 * A developer-mode list item that toggles the Remote Config branch override on AppFabricManager.
 * With no override set, a tap asks for a branch name through a DevModeService alert and stores it.
 * With one set, a tap clears it.
 */
package com.brivador.android.modules.devMode.tools

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.intuit.appShell.AppFabricManager
import com.brivador.android.utils.DevModeService

class RemoteConfigBranchDevTool : DevTool {

  override var showArrow: Boolean = false
  /**
   * The title is computed once, when the instance is built. It does not change after onClick
   * toggles the override.
   */
  override var title: String = setTitle()
  override var subtitle: String = "Overrides the Remote Config branch name to use"
  override var isLoggedInTool: Boolean = true
  override var dismissedWhenTapped: Boolean = true
  override var showInList: Boolean = true
  override var isToolForBoth: Boolean = true

  override fun onClick() {
    // A blank value counts as no override, so a stored whitespace-only name is treated as unset.
    if (AppFabricManager.remoteConfigBranchNameDevOverride.isBlank()) {
      DevModeService.showRemoteConfigBranchAlert { branchName ->
        AppFabricManager.remoteConfigBranchNameDevOverride = branchName
        WLog.info("Using Remote Config branch dev override with branch name: ${AppFabricManager.remoteConfigBranchNameDevOverride}")
      }
    } else {
      // The override is cleared with an empty string, which the blank checks above read as unset.
      AppFabricManager.remoteConfigBranchNameDevOverride = ""
      WLog.info("Resetting Remote Config branch dev override")
    }
  }

  private fun setTitle(): String {
    return if (AppFabricManager.remoteConfigBranchNameDevOverride.isNotBlank()) {
      "Reset to default Remote Config branch"
    } else {
      "Set a custom Remote Config branch to use"
    }
  }
}
