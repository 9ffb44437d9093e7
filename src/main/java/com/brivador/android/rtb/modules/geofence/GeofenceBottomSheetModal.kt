package com.brivador.android.rtb.modules.geofence

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService

/**
 * Checked again on each call for the logged-in user.
 */
fun onTheClock(): Boolean = BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())
