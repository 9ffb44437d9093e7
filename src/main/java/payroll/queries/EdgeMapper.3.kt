package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of Edge.invoke, for callers that need a ResponseFieldMapper.
 */
class EdgeMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Edge> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Edge = GetYTDPaySlipsQuery.Edge.invoke(responseReader)
}
