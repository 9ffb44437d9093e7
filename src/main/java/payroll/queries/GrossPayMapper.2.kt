package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of GrossPay.invoke, for callers that need a ResponseFieldMapper.
 */
class GrossPayMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.GrossPay> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.GrossPay = GetYTDPaySlipsQuery.GrossPay.invoke(responseReader)
}
