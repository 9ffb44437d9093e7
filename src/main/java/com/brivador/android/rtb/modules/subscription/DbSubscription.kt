/*
 * Holds the cached subscription row in a Room table and derives trial state by comparing its
 * expiration instant with the current clock. Day counts use the system time zone and are clamped
 * at zero, so an expired trial reads as 0.
 */
package com.brivador.android.rtb.modules.subscription

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil

@Entity(tableName = DbSubscription.TABLE_NAME)
class DbSubscription(
    @PrimaryKey
    @ColumnInfo(name = "_id")
    override var id: Int = 0,
    var trialExpirationDatetime: Instant,
    var isPaying: Boolean,
    var isExemptFromBilling: Boolean,
    var hasEverPaid: Boolean = isPaying,
) : AppEntity {

    fun trialEnded(): Boolean {
        return Clock.System.now() > this.trialExpirationDatetime
    }

    /**
     * Counts only whole days, so 36 hours remaining gives 1.
     */
    fun timeUntilTrialExpires(): Int {
        return Clock.System.now().daysUntil(
            other = this.trialExpirationDatetime,
            timeZone = TimeZone.currentSystemDefault(),
        ).coerceAtLeast(0)
    }

    /**
     * Derived from whole days, so 1 day left yields 86400 seconds rather than the exact remaining
     * time.
     */
    fun secondsUntilTrialExpires(): Long {
        return timeUntilTrialExpires().toDuration(DurationUnit.DAYS).inWholeSeconds
    }

    companion object {
        const val TABLE_NAME = "subscription"
        const val END_POINT_NAME = TABLE_NAME
    }
}
