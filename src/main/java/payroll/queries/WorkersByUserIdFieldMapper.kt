/*
 * Lets Apollo build a WorkersByUserId from a response by handing the ResponseReader to that type's
 * invoke, which does all the field reading.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.WorkersByUserId

public class WorkersByUserIdFieldMapper : ResponseFieldMapper<WorkersByUserId> {
    @Suppress("NAME_SHADOWING")
    override fun map(responseReader: ResponseReader): WorkersByUserId = WorkersByUserId.invoke(responseReader)
}
