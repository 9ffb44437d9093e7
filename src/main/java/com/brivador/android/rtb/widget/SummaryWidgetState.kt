/*
 * Lists the four summary widget states. The small widget runs its timer only for CLOCKED_IN and
 * BREAK.
 */
package com.brivador.android.rtb.widget

enum class SummaryWidgetState {
    CLOCKED_IN,
    CLOCKED_OUT,
    BREAK,
    LOGGED_OUT
}
