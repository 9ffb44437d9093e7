/*
 * Writes a list of GetPaySlipDetailsQuery.ExternalId back out, each element as an object produced
 * by that element's own marshaller.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * List writer for externalId field
 */
internal object ExternalIdListWriter : Function2<List<GetPaySlipDetailsQuery.ExternalId>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(_list: List<GetPaySlipDetailsQuery.ExternalId>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and elements are written in list order.
    _list?.forEach { listItem ->
      listItemWriter.writeObject(listItem.marshaller())
    }
  }
}
