/*
 * Reports SMS as installed only when the sms installed setting equals 1.
 */
package com.brivador.android.rtb.modules.sms

import com.brivador.android.rtb.modules.settings.SettingService

object SmsService {

    fun isSmsInstalled(): Boolean {
        return SettingService.getInt("sms", "installed", 0) == 1
    }
}
