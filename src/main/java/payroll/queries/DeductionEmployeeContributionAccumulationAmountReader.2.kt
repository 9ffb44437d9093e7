package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads the nested employee-contribution amount by delegating to
 * EmployeeContributionAccumulationAmount.invoke.
 */
internal object DeductionEmployeeContributionAccumulationAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount = GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount.invoke(reader)
}
