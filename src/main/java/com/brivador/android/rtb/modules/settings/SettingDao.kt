/*
 * Room access to the settings table, where a row is looked up or deleted by its category and name
 * pair. The conflict finder matches incoming entities to stored rows by id, falling back to that
 * pair.
 */
package com.brivador.android.rtb.modules.settings

import androidx.room.Dao
import androidx.room.Query
import com.brivador.android.rtb.modules.database.BaseRoomDao

@Dao
interface SettingDao : BaseRoomDao<DbSetting> {

    @Query(
        """
            SELECT
                *
            FROM
                settings
            WHERE
                category = :category AND name = :name
            """
    )
    fun findByCategoryAndName(
        category: String,
        name: String
    ): DbSetting?

    @Query(
        """
            SELECT
                *
            FROM
                settings
            WHERE
                category in (:categories)
            """
    )
    fun findByCategories(categories: Set<String>): List<DbSetting>

    @Query(
        """
            SELECT
                *
            FROM
                settings
            WHERE
                _id in (:ids) or category in (:categories) or name in (:names)
            """
    )
    fun findByIdsOrCategoriesOrNames(
        ids: Set<Int>,
        categories: Set<String>,
        names: Set<String>
    ): List<DbSetting>

    /**
     * One query covers the whole batch. Each entity is then paired with the row that has its id,
     * or else with a row that has its category and name. The result keeps the input's order and
     * size, with null where neither matches. Example: an entity with id 5 and pair
     * general/time_format, where no row 5 exists but row 9 has that pair, gets row 9.
     */
    override fun findConflictingRecords(entities: List<DbSetting>): List<DbSetting?> {
        val ids = entities.map { it.id }.toSet()
        val categories = entities.map { it.category }.toSet()
        val names = entities.map { it.name }.toSet()

        // The OR query over-fetches, returning rows that share only a category or only a name; the
        // matching below narrows the result.
        val conflictingSettings = findByIdsOrCategoriesOrNames(ids, categories, names)
        return entities.map { entity ->
            conflictingSettings.firstOrNull { it.id == entity.id }
                ?: conflictingSettings.firstOrNull {
                    it.category == entity.category &&
                        it.name == entity.name
                }
        }
    }

    @Query(
        """
            DELETE FROM 
                settings 
            WHERE 
                category = :category AND name = :name
            """
    )
    fun deleteByCategoryAndName(
        category: String,
        name: String
    ): Int

    override val tableName: String get() = "settings"
}
