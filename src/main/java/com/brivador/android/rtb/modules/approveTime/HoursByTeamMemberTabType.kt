/*
 * Names the two date ranges the hours card can report on.
 */
package com.brivador.android.rtb.modules.approveTime

enum class HoursByTeamMemberTabType {
    Week,
    PayPeriod
}
