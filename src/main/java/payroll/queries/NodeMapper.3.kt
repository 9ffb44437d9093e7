package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of Node.invoke; EdgeNodeReader uses the same parsing.
 */
class NodeMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Node> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Node = GetYTDPaySlipsQuery.Node.invoke(responseReader)
}
