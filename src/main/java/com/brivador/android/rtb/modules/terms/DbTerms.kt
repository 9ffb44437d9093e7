/*
 * Room entity for one terms record of a given type and version, holding the user's decision, its
 * modification time, an optional review window and the raw API JSON. Derived flags report a
 * pending decision and whether the review period has begun.
 */
package com.brivador.android.rtb.modules.terms

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brivador.android.rtb.modules.database.AppEntity
import java.util.Date

@Entity(tableName = DbTerms.TABLE_NAME)
class DbTerms(
    @PrimaryKey(autoGenerate = true)
    override var id: Int = 0,
    var mTime: Date,
    var decision: Decision,
    val reviewStart: Date? = null,
    val reviewEnd: Date? = null,
    val version: Int,
    val rawApiJsonObject: String,
    val type: TermsType,
) : AppEntity {

    val isDecisionPending: Boolean
        get() = decision == Decision.PENDING

    /**
     * The current time must be strictly after reviewStart; a null start or an exactly equal time
     * gives false.
     */
    val isAfterReviewPeriodStart: Boolean
        get() = reviewStart != null && Date().compareTo(reviewStart) > 0

    enum class TermsType(val jsonKey: String) {
        USER("general_terms_user"),
        CLIENT("general_terms_client");

        companion object {
            fun from(type: String?): TermsType {
                // A null or unknown key falls back to USER, so "general_terms_client" gives CLIENT
                // and "other" gives USER.
                return values().firstOrNull { it.jsonKey == type } ?: USER
            }
        }
    }

    enum class Decision {
        PENDING,
        AGREED
    }

    companion object {
        const val HOURS_SINCE_LAST_DISMISSED = 24
        const val END_POINT_NAME = "terms"
        const val TABLE_NAME = "terms"
    }
}
