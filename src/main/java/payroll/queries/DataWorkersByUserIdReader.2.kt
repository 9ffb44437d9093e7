package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one WorkersByUserId object; DataWorkersByUserIdListReader calls it for each item.
 */
internal object DataWorkersByUserIdReader: (ResponseReader) -> GetYTDPaySlipsQuery.WorkersByUserId {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.WorkersByUserId = GetYTDPaySlipsQuery.WorkersByUserId.invoke(reader)
}
