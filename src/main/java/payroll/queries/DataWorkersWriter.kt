/*
 * Writes each WorkersByUserId of a nullable list into a list writer as an object built from its
 * marshaller, in list order; a null list writes nothing.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

internal object DataWorkersWriter : Function2<List<GetPaySlipDetailsQuery.WorkersByUserId>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(item: List<GetPaySlipDetailsQuery.WorkersByUserId>?,
      listItemWriter: ResponseWriter.ListItemWriter): Unit {
    item?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
