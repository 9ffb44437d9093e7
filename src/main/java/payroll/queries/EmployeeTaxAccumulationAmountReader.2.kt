package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the nested AccumulationAmount with the same parsing that AccumulationAmountMapper uses.
 */
internal object EmployeeTaxAccumulationAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.AccumulationAmount {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.AccumulationAmount = GetYTDPaySlipsQuery.AccumulationAmount.invoke(reader)
}
