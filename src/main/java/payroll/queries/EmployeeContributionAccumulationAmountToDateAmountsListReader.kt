/*
 * Reads one list element as a ToDateAmount1 object by asking the ListItemReader to parse it with
 * EmployeeContributionAccumulationAmountToDateAmountReader, so list items and single objects share
 * one parsing path.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployeeContributionAccumulationAmountToDateAmountsListReader :
    Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.ToDateAmount1> {
  override fun invoke(reader: ResponseReader.ListItemReader):
      GetPaySlipDetailsQuery.ToDateAmount1 =
      reader.readObject<GetPaySlipDetailsQuery.ToDateAmount1>(EmployeeContributionAccumulationAmountToDateAmountReader)
}
