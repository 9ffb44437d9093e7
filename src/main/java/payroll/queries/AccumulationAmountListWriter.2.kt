package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * A null list writes no items, and items keep their list order.
 */
internal object AccumulationAmountListWriter: (List<GetYTDPaySlipsQuery.ToDateAmount1>?, ResponseWriter.ListItemWriter) -> Unit {
	override fun invoke(value: List<GetYTDPaySlipsQuery.ToDateAmount1>?, listItemWriter: ResponseWriter.ListItemWriter) {
		value?.forEach { listItemWriter.writeObject(it.marshaller()) }
	}
}
