/*
 * Reads the stored QBO id from the app's default shared preferences and logs it at debug level.
 */
package com.intuit.workforcecommons.identity.domain

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.intuit.workforcecommons.logging.WLog
import javax.inject.Inject

public class GetQboIdUseCase @Inject constructor() : IGetQboIdUseCase {
    override fun getGetQboId(context: Context): String? {
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns null when nothing has been stored under QBO_ID_KEY.
        val qboId = sharedPreferences.getString(QBO_ID_KEY, null)
        WLog.debug("GetQboIdUseCase: Getting qboId: $qboId")
        return qboId
    }
}
