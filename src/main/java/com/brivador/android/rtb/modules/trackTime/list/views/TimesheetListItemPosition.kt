/*
 * Names a row's place in a run of rows: top, middle, bottom, or single.
 */
package com.brivador.android.rtb.modules.trackTime.list.views

enum class TimesheetListItemPosition {
  TOP,
  MIDDLE,
  BOTTOM,
  SINGLE
}
