package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.jobcode.JobcodeApiService
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeResponseDto
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode

object JobcodeSyncStrategy : SyncStrategy {
    override val syncType: SyncableEntity = SyncableEntity.JOBCODES

    /**
     * Converts the given jobcodes to database records and saves them in one bulk save.
     */
    fun saveData(jobcodes: List<JobcodeResponseDto>) {
        JobcodeDao.bulkSave(toJobcodes(jobcodes))
    }

    /**
     * Output keeps the input order and size, one record per response.
     */
    fun toJobcodes(jobcodes: List<JobcodeResponseDto>): List<BrivaDorJobcode> = jobcodes.map { apiJobcode ->
        // Look up an existing local jobcode to preserve.
        val persistedJobcode: BrivaDorJobcode? = MappingDao.getLocalIdsForBrivaDorIds(jobcodes.map{ it.brivadorId }, "jobcodes")[apiJobcode.brivadorId]?.let {
            JobcodeDao.findById(it) }
        with(JobcodeApiService) { apiJobcode.asDbRecord(persistedJobcode) }
    }
}
