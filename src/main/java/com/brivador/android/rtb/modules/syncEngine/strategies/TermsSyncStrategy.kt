/*
 * Downloads terms records page by page and stores at most one row per recognised terms type.
 * syncDown passes each fetched page to saveData. saveData drops entries whose type matches no
 * TermsType key and turns the decision string into a Decision. It then saves a DbTerms that reuses
 * the id of the newest stored row of that type, with the DTO serialised back to JSON as the raw
 * copy.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.terms.DbTerms
import com.brivador.android.rtb.modules.terms.TermsResponseDto
import java.util.Date

object TermsSyncStrategy : SyncDownStrategy {
    override val syncType: SyncableEntity = SyncableEntity.TERMS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // lastSyncTime is not used, so every run requests the full terms list.
        iterateApiResponse(request = { RetrofitApi.terms.get() }, onPageComplete = { saveData(
            it.data
        )
        } , endpointName = TAG)

        return StrategyResult()
    }

    fun saveData(apiTerms: List<TermsResponseDto>) {
        val termsKeys = DbTerms.TermsType.values().map { it.jsonKey }
        apiTerms.filter { termsKeys.contains(it.type) }
            .forEach {
                val termsType = DbTerms.TermsType.from(it.type)
                // Id 0 is used when no row of this type is stored yet.
                val currentId = TimeDatabase.termsDao.getMostRecentTermsByType(termsType)?.id ?: 0
                val decisionStr = it.decision ?: ""
                // Matching ignores case; a null, empty or unrecognised decision becomes PENDING.
                val decision = DbTerms.Decision.values().firstOrNull { enum -> enum.name.equals(decisionStr, ignoreCase = true) } ?: DbTerms.Decision.PENDING

                TimeDatabase.termsDao.save(
                    DbTerms(
                        id = currentId,
                        mTime = it.lastModified ?: Date(),
                        decision = decision,
                        reviewStart = it.reviewStart,
                        reviewEnd = it.reviewEnd,
                        version = it.version,
                        rawApiJsonObject = MoshiMoshiConverterFactory.moshi.adapter(TermsResponseDto::class.java).toJson(it),
                        type = termsType
                    )
                )

            }
    }

    private const val TAG = "terms"
}
