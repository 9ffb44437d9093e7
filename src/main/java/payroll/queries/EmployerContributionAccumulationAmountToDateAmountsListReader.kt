/*
 * Reads one list element as a ToDateAmount2 object by asking the ListItemReader to parse it with
 * EmployerContributionAccumulationAmountToDateAmountReader, so list items and single objects share
 * one parsing path.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EmployerContributionAccumulationAmountToDateAmountsListReader :
    Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.ToDateAmount2> {
  override fun invoke(reader: ResponseReader.ListItemReader):
      GetPaySlipDetailsQuery.ToDateAmount2 =
      reader.readObject<GetPaySlipDetailsQuery.ToDateAmount2>(EmployerContributionAccumulationAmountToDateAmountReader)
}
