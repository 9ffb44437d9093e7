/*
 * Holds one jobcode group's weekly minutes, rank and percentage, and maps the rank to a fixed
 * palette color.
 */
package com.brivador.android.rtb.modules.weekSummary

import androidx.compose.ui.graphics.Color

data class JobcodeWeekSummary(val jobcodes: List<TeamWeekJobcode?>, val minutes: Int, val ranking: Int, val percentage: Float) {
    // per ranking: light theme color first, dark theme color second
    private val colors = listOf(
        Pair(Color(0xFF00C1BF), Color(0xFF00D7D7)),
        Pair(Color(0xFFFFCA00), Color(0xFFFFDC00)),
        Pair(Color(0xFFFF8000), Color(0xFFFF9331)),
        Pair(Color(0xFF53B700), Color(0xFF7FD000)),
        Pair(Color(0xFF0097E6), Color(0xFF21ABF6)),
        Pair(Color(0xFFE31C9E), Color(0xFFFF59CC)),
        Pair(Color(0xFF7A3DD8), Color(0xFF9457FA))
    )

    /**
     * ranking indexes the seven pairs, so it must be 0 to 6; for example, ranking 2 in dark theme
     * returns the third pair's second color.
     */
    fun color(isDarkTheme: Boolean): Color {
        return if (!isDarkTheme) colors[ranking].first else colors[ranking].second
    }
}
