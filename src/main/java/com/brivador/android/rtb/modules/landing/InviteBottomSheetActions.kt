/*
 * Names two invite bottom sheet actions: adding a team member here, and closing.
 */
package com.brivador.android.rtb.modules.landing

enum class InviteBottomSheetActions {
    ADD_TEAM_MEMBER_HERE,
    CLOSE
}
