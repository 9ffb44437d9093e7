package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Mapper form of EmployeeContributionAccumulationAmount.invoke, sharing its parsing with
 * DeductionEmployeeContributionAccumulationAmountReader.
 */
class EmployeeContributionAccumulationAmountMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount> {
	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount = GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount.invoke(responseReader)
}
