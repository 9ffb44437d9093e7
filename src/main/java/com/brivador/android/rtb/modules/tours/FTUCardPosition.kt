package com.brivador.android.rtb.modules.tours

/**
 * Private at file level, so nothing outside this file can reference it.
 */
private enum class FTUCardPosition {
    ABOVE,
    BELOW
}
