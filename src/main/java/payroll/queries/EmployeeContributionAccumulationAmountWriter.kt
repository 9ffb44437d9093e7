/*
 * Writes a nullable list of ToDateAmount1 values into a list writer, each as an object from its
 * own marshaller, in list order; null writes nothing.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object EmployeeContributionAccumulationAmountWriter : Function2<List<GetPaySlipDetailsQuery.ToDateAmount1>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(item: List<GetPaySlipDetailsQuery.ToDateAmount1>?, listItemWriter: ResponseWriter.ListItemWriter):
      Unit {
    item?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
