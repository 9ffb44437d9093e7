/*
 * Holds the mutable data behind the summary widget: its state, start time in millis, day total
 * text and job code name. A new instance defaults to LOGGED_OUT with a zero start time and empty
 * strings.
 */
package com.brivador.android.rtb.widget

class BrivaDorSmallWidgetModel (var state: SummaryWidgetState = SummaryWidgetState.LOGGED_OUT, var startTime: Long = 0, var dayTotal: String = "", var jobcodeName: String = "")
