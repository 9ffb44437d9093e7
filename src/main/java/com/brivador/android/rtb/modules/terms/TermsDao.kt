/*
 * Room DAO that returns the single stored terms row of a type with the latest review_end, or null
 * if none.
 */
package com.brivador.android.rtb.modules.terms

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface TermsDao: BaseRoomDao<DbTerms> {

    @Query("SELECT * FROM terms_table WHERE terms_type LIKE :type ORDER BY review_end DESC LIMIT 1")
    fun getMostRecentTermsByType(type: DbTerms.TermsType): DbTerms?

    override val tableName: String
        get() = "terms"
}
