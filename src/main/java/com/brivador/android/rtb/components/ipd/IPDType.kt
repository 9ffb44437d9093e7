/*
 * Maps each IPD kind to the prefix of its preference keys.
 */
package com.brivador.android.rtb.components.ipd

enum class IPDType(val preferenceTag: String) {
    ActivityFeed("ipd_af")
}
