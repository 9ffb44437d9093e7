package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Maps the query's root Data object by delegating to Data.invoke.
 */
class DataMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Data> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Data = GetYTDPaySlipsQuery.Data.invoke(responseReader)
}
