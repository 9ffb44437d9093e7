/*
 * Int extensions that use the application context from BrivaDorMobile to convert between pixels
 * and dp, format a seconds count as minutes or hours with a plural label, load string resources,
 * and map 0/1 codes to booleans.
 */
package com.brivador.android.utils

import android.content.res.ColorStateList
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Truncates toward zero, e.g. 100 px at density 2.75 gives 36 dp.
 */
fun Int.toDp(): Int {
    val displayMetrics = BrivaDorMobile.getContext().resources.displayMetrics
    return (this / displayMetrics.density).toInt()
}

fun Int.toPx(): Int {
    val displayMetrics = BrivaDorMobile.getContext().resources.displayMetrics
    return (this * displayMetrics.density).toInt()
}

fun Int.toColorStateList(): ColorStateList {
    return ColorStateList.valueOf(this)
}

fun Int.secondsToHours(): String {
    val context = BrivaDorMobile.getContext()

    // Under an hour the value is shown in whole minutes, truncated, e.g. 150 s gives 2 and 59 s
    // gives 0.
    return if (this < 3600) {
        val value =  this / 60
        // Quantity 1 is passed only for exactly one minute; every other count passes 0.
        val text = context.resources.getQuantityString(R.plurals.minute_plural, if (value in 1..1) 1 else 0)

        "$value $text"
    } else {
        val numberFormatter = DecimalFormat("#.##").apply {
            minimumIntegerDigits = 0
            maximumIntegerDigits = Int.MAX_VALUE
            roundingMode = RoundingMode.HALF_UP
        }
        val hoursValue = this.toDouble() / 3600
        val hours = numberFormatter.format(hoursValue)
        // The range covers hour values that the two-decimal format shows as "1", e.g. 3617 s is
        // 1.0047 h, formatted "1", so the singular label is used.
        val text = context.resources.getQuantityString(R.plurals.hour_plurals, if (hoursValue in 1.0..1.0048) 1 else 0)

        "$hours $text"
    }
}

fun Int.padStart(size: Int): String = this.toString().padStart(length = size, padChar = '0')

fun Int.resourceString(): String = BrivaDorMobile.getContext().getString(this)

fun Int.resourceString(param: Any): String = BrivaDorMobile.getContext().getString(this, param)

@JvmName("resourceStringOf")
fun resourceString(id: Int): String = BrivaDorMobile.getContext().getString(id)

fun Int.resourceStringMultiParams(vararg params: Any?): String = BrivaDorMobile.getContext().getString(this, *params)

/**
 * Null and any value other than 0 or 1 give null.
 */
fun Int?.toBool(): Boolean? {
    return when {
        this == 1 -> true
        this == 0 -> false
        else -> null
    }
}
