/*
 * Writes each ToDateAmount of a list as one object item, using that element's own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object EmployeeContributionAccumulationAmountListWriter: (List<GetYTDPaySlipsQuery.ToDateAmount>?, ResponseWriter.ListItemWriter) -> Unit {
	override fun invoke(value: List<GetYTDPaySlipsQuery.ToDateAmount>?, listItemWriter: ResponseWriter.ListItemWriter) {
		// A null list writes nothing, and an empty list writes no items; order is kept.
		value?.forEach { listItemWriter.writeObject(it.marshaller()) }
	}
}
