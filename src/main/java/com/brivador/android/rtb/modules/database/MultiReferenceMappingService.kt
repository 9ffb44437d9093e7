package com.brivador.android.rtb.modules.database

@DelicateApi
/** This abstracts away whether the referencing table in question is room or legacy
 *
 *  Room tables resolve their ids through their own dao, legacy tables through the mapping table.
 */
object MultiReferenceMappingService {
    fun getApiIdForLocalId(referencingType: String, localId: Int): Long? {
        return getApiIdsForLocalIds(referencingType, listOf(localId)).values.firstOrNull()
    }

    /**
     * Tables with a Room dao are resolved through that dao; every other type goes to the mapping
     * table. A dao getter that returns null makes this throw.
     */
    fun getApiIdsForLocalIds(referencingType: String, localIds: List<Int>): Map<Int, Long> = when {
        referencingType in MappingDao.apiMappedRoomTables ->
            MappingDao.getApiMappedDaoForTable(referencingType).getApiIdsForLocalIds(localIds)


        else ->
            MappingDao.getBrivaDorIdsForLocalIds(localIds, referencingType)
    }

    /**
     * Returns null when the api id has no local match.
     */
    fun getLocalIdForApiId(referencingType: String, apiId: Long): Int? {
        return getLocalIdsForApiIds(referencingType, listOf(apiId)).values.firstOrNull()
    }

    fun getLocalIdsForApiIds(referencingType: String, apiIds: List<Long>): Map<Long, Int> = when {
        referencingType in MappingDao.apiMappedRoomTables ->
            MappingDao.getApiMappedDaoForTable(referencingType).getLocalIdsForApiIds(apiIds)

        else ->
            MappingDao.getLocalIdsForBrivaDorIds(apiIds, referencingType)
    }
}
