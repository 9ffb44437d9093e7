/*
 * Writes each WorkersByUserId of a list as one object item through that element's own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DataListWriter: (List<GetYTDPaySlipsQuery.WorkersByUserId>?, ResponseWriter.ListItemWriter) -> Unit {
	override fun invoke(value: List<GetYTDPaySlipsQuery.WorkersByUserId>?, listItemWriter: ResponseWriter.ListItemWriter) {
		// A null list writes no items, and element order is kept.
		value?.forEach { listItemWriter.writeObject(it.marshaller()) }
	}
}
