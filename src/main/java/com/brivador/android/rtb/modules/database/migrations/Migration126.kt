/*
 * Clears two stored values: the show_wf_sentiment_card row in the preferences table and the
 * paycheckListViewCount key in the app's default SharedPreferences.
 */
package com.brivador.android.rtb.modules.database.migrations

import androidx.preference.PreferenceManager
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class Migration126 : DbMigration(126, description = "reset Thrive sentiment capture") {
    override fun migrationHandler(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM preferences WHERE name = 'show_wf_sentiment_card'")

        // apply() saves the removal in the background, so this call returns before the change
        // reaches disk.
        PreferenceManager.getDefaultSharedPreferences(BrivaDorMobile.getContext()).edit()
            .remove("paycheckListViewCount").apply()
    }
}
