package com.brivador.android.rtb.modules.tours

/**
 * Where the callout card sits relative to the cutout; FirstTimeUseController decides and uses it.
 */
internal enum class FTUCardPosition {
    ABOVE,
    BELOW
}
