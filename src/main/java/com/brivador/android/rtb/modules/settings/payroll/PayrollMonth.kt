package com.brivador.android.rtb.modules.settings.payroll

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import java.util.Objects

/**
 * Enum class of payroll days of the month with user friendly String values.
 *
 * @param value is the String value of the day to display locally on device.
 */
enum class PayrollMonth constructor(val value: String) {
    /**
     * Order matters: LAST has ordinal 0, and each later entry's ordinal equals its day number,
     * e.g. FIRST is 1 and THIRTYFIRST is 31. Inserting or moving a constant shifts every ordinal
     * after it. Every value is read once from BrivaDorMobile.getContext() when the enum class is first
     * initialized, so that context must be set before any PayrollMonth is touched. The strings are
     * then fixed for the life of the process and do not follow a later locale change. If getString
     * returns null, Objects.requireNonNull throws NullPointerException with the given message.
     * That throw fails initialization of the whole enum, so no constant can be used afterwards.
     */
    LAST(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.last_day_of_the_month), "BrivaDorMobile.getContext\u2026ng.last_day_of_the_month) must not be null")),
    FIRST(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.first), "BrivaDorMobile.getContext\u2026getString(R.string.first) must not be null")),
    /**
     * Unlike the other entries, this string comes from com.intuit.time.R rather than the app's R,
     * while its null message still reads R.string.second.
     */
    SECOND(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(com.intuit.time.R.string.second), "BrivaDorMobile.getContext\u2026etString(R.string.second) must not be null")),
    THIRD(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.third), "BrivaDorMobile.getContext\u2026getString(R.string.third) must not be null")),
    FOURTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.fourth), "BrivaDorMobile.getContext\u2026etString(R.string.fourth) must not be null")),
    FIFTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.fifth), "BrivaDorMobile.getContext\u2026getString(R.string.fifth) must not be null")),
    SIXTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.sixth), "BrivaDorMobile.getContext\u2026getString(R.string.sixth) must not be null")),
    SEVENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.seventh), "BrivaDorMobile.getContext\u2026tString(R.string.seventh) must not be null")),
    EIGHTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.eighth), "BrivaDorMobile.getContext\u2026etString(R.string.eighth) must not be null")),
    NINTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.ninth), "BrivaDorMobile.getContext\u2026getString(R.string.ninth) must not be null")),
    TENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.tenth), "BrivaDorMobile.getContext\u2026getString(R.string.tenth) must not be null")),
    ELEVENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.eleventh), "BrivaDorMobile.getContext\u2026String(R.string.eleventh) must not be null")),
    TWELFTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twelfth), "BrivaDorMobile.getContext\u2026tString(R.string.twelfth) must not be null")),
    THIRTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.thirteenth), "BrivaDorMobile.getContext\u2026ring(R.string.thirteenth) must not be null")),
    FOURTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.fourteenth), "BrivaDorMobile.getContext\u2026ring(R.string.fourteenth) must not be null")),
    FIFTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.fifteenth), "BrivaDorMobile.getContext\u2026tring(R.string.fifteenth) must not be null")),
    SIXTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.sixteenth), "BrivaDorMobile.getContext\u2026tring(R.string.sixteenth) must not be null")),
    SEVENTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.seventeenth), "BrivaDorMobile.getContext\u2026ing(R.string.seventeenth) must not be null")),
    EIGHTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.eighteenth), "BrivaDorMobile.getContext\u2026ring(R.string.eighteenth) must not be null")),
    NINTEENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.nineteenth), "BrivaDorMobile.getContext\u2026ring(R.string.nineteenth) must not be null")),
    TWENTIETH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twentieth), "BrivaDorMobile.getContext\u2026tring(R.string.twentieth) must not be null")),
    TWENTYFIRST(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_first), "BrivaDorMobile.getContext\u2026ng(R.string.twenty_first) must not be null")),
    TWENTYSECOND(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_second), "BrivaDorMobile.getContext\u2026g(R.string.twenty_second) must not be null")),
    TWENTYTHIRD(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_third), "BrivaDorMobile.getContext\u2026ng(R.string.twenty_third) must not be null")),
    TWENTYFOURTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_fourth), "BrivaDorMobile.getContext\u2026g(R.string.twenty_fourth) must not be null")),
    TWENTYFIFTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_fifth), "BrivaDorMobile.getContext\u2026ng(R.string.twenty_fifth) must not be null")),
    TWENTYSIXTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_sixth), "BrivaDorMobile.getContext\u2026ng(R.string.twenty_sixth) must not be null")),
    TWENTYSEVENTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_seventh), "BrivaDorMobile.getContext\u2026(R.string.twenty_seventh) must not be null")),
    TWENTYEIGHTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_eighth), "BrivaDorMobile.getContext\u2026g(R.string.twenty_eighth) must not be null")),
    TWENTYNINTH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.twenty_ninth), "BrivaDorMobile.getContext\u2026ng(R.string.twenty_ninth) must not be null")),
    THIRTIETH(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.thirtieth), "BrivaDorMobile.getContext\u2026tring(R.string.thirtieth) must not be null")),
    /**
     * THIRTYFIRST (ordinal 31) and LAST (ordinal 0) stay distinct values even for a month that has
     * 31 days.
     */
    THIRTYFIRST(Objects.requireNonNull<String>(BrivaDorMobile.getContext().getString(R.string.thirty_first), "BrivaDorMobile.getContext\u2026ng(R.string.thirty_first) must not be null"));

}
