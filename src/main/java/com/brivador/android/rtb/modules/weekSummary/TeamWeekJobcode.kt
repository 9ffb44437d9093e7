/*
 * Plain data holder pairing a team jobcode's numeric id with its name.
 */
package com.brivador.android.rtb.modules.weekSummary

data class TeamWeekJobcode(
    val id: Int,
    val name: String
)
