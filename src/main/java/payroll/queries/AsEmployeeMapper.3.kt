package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of AsEmployee.invoke, for callers that need a ResponseFieldMapper.
 */
class AsEmployeeMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.AsEmployee> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.AsEmployee = GetYTDPaySlipsQuery.AsEmployee.invoke(responseReader)
}
