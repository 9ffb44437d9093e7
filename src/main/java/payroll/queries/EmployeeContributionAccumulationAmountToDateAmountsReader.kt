/*
 * Reads one list element as a GetYTDPaySlipsQuery.ToDateAmount by handing it to the query's
 * EmployeeContributionAccumulationAmountToDateAmountReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployeeContributionAccumulationAmountToDateAmountsReader: (ResponseReader.ListItemReader) -> GetYTDPaySlipsQuery.ToDateAmount {
	/**
	 * The cast fails at runtime if readObject returns null or an object of another type.
	 */
	override fun invoke(reader: ResponseReader.ListItemReader): GetYTDPaySlipsQuery.ToDateAmount = reader.readObject(GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmountToDateAmountReader) as GetYTDPaySlipsQuery.ToDateAmount
}
