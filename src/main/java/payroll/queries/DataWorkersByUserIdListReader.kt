/*
 * Reads one list element as a GetYTDPaySlipsQuery.WorkersByUserId by handing it to the query's
 * DataWorkersByUserIdReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object DataWorkersByUserIdListReader: (ResponseReader.ListItemReader) -> GetYTDPaySlipsQuery.WorkersByUserId {
	/**
	 * The cast fails at runtime if readObject returns null or another type.
	 */
	override fun invoke(reader: ResponseReader.ListItemReader): GetYTDPaySlipsQuery.WorkersByUserId = reader.readObject(GetYTDPaySlipsQuery.DataWorkersByUserIdReader) as GetYTDPaySlipsQuery.WorkersByUserId
}
