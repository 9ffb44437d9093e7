/*
 * Names which widget kinds WidgetManager.updateWidget refreshes; All means all three.
 */
package com.brivador.android.rtb.widget

enum class WidgetType {
    All,
    Schedule,
    Summary,
    WhosWorking
}
