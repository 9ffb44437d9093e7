/*
 * Inline equality checks on TimeOffFilterType that Java callers reach as static methods of
 * TimeOffFilterTypeKt.
 */
@file:JvmName("TimeOffFilterTypeKt")

package com.brivador.android.rtb.modules.filter.enums

inline fun TimeOffFilterType.isNotOfType(timeOffFilterType: TimeOffFilterType): Boolean {
    return this != timeOffFilterType
}

inline fun TimeOffFilterType.isOfType(timeOffFilterType: TimeOffFilterType): Boolean {
    return this == timeOffFilterType
}
