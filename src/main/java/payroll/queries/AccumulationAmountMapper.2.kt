package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Wraps AccumulationAmount.invoke as a ResponseFieldMapper and does no parsing of its own.
 */
class AccumulationAmountMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.AccumulationAmount> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.AccumulationAmount = GetYTDPaySlipsQuery.AccumulationAmount.invoke(responseReader)
}
