package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Returns ToDateAmount, not ToDateAmount1, so this reader and AccumulationAmountToDateAmountReader
 * are not interchangeable.
 */
internal object EmployeeContributionAccumulationAmountToDateAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.ToDateAmount {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.ToDateAmount = GetYTDPaySlipsQuery.ToDateAmount.invoke(reader)
}
