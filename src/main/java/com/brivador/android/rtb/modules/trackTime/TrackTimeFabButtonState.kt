/*
 * Chooses the floating action button layout from the clock and break state. Each layout carries a
 * bottom offset in dp.
 */
package com.brivador.android.rtb.modules.trackTime

enum class TrackTimeFabButtonState(val bottomOffsetInDp: Int) {
    None(8),
    CapsuleFab(80),
    CircularFabs(96);

    companion object {
        /**
         * Cases are checked in order. Being on break without being able to end it gives None. On
         * the clock, this leaves CircularFabs only when not on break, so (true, true, true) gives
         * CapsuleFab, and so does being off the clock.
         */
        fun getButtonStateGivenParams(isOnClock: Boolean, isOnBreak: Boolean, canEndBreak: Boolean) = when {
            isOnBreak && !canEndBreak -> None
            isOnClock && (!isOnBreak || !canEndBreak) -> CircularFabs
            else -> CapsuleFab
        }
    }
}
