/*
 * Reports whether a Location came from a mock source.
 */
package com.brivador.android.rtb.modules.location

import android.location.Location
import android.os.Build
import com.brivador.android.utils.AppBuildConfig

fun Location.isMockCompat(): Boolean {
    // Uses isMock from TIRAMISU (API 33) onward, and isFromMockProvider on older releases.
    return if (AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Build.VERSION_CODES.TIRAMISU)) this.isMock else this.isFromMockProvider
}
