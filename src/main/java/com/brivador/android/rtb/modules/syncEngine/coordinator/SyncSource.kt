/*
 * Enumerates the kinds of events that can start a sync, each carrying a fixed string label.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

enum class SyncSource(val analyticName: String) {
  APP_BACKGROUND("app_closed"),
  APP_FOREGROUND("app_opened"),
  CLOCKIN("clock_in"),
  CLOCKOUT("clock_out"),
  FORCE("force_sync"),
  OTHER("other"),
  /**
   * The label here differs from the constant's name.
   */
  PERIODIC("background"),
  TIMESHEET_MODIFIED("timesheet_modified")
}
