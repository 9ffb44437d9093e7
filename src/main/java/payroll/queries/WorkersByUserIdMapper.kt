/*
 * Supplies WorkersByUserId parsing as a ResponseFieldMapper instance, passing the reader straight
 * to WorkersByUserId's own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class WorkersByUserIdMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.WorkersByUserId> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.WorkersByUserId =
        GetPaySlipDetailsQuery.WorkersByUserId.invoke(reader)

}
