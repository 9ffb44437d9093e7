/*
 * Supplies BaseDao with the column list used for estimate inserts. findById returns null for every
 * id.
 */
package com.brivador.android.rtb.modules.projects

import com.brivador.android.rtb.modules.database.BaseDao
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimate

object EstimateDao : BaseDao<BrivaDorEstimate>() {

    override fun findById(id: Int): BrivaDorEstimate? {
        return null
    }


    override val columnInsertStatement = "project_id, estimate_by_id, estimate_by, ctime, mtime, active, json_object, " +
            "synchronized"

}
