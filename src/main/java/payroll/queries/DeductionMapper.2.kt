package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of Deduction.invoke; all field reading lives there.
 */
class DeductionMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Deduction> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Deduction = GetYTDPaySlipsQuery.Deduction.invoke(responseReader)
}
