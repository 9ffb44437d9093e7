package payroll.queries

import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * List writer for the to-date amounts of an employer contribution accumulation amount
 */
internal object EmployerContributionAccumulationAmountListWriter : Function2<List<GetPaySlipDetailsQuery.ToDateAmount2>?, ResponseWriter.ListItemWriter, Unit> {
  /**
   * A null list writes no items, as an empty one does; each element is written, in list order, by
   * its own marshaller.
   */
  override fun invoke(_list: List<GetPaySlipDetailsQuery.ToDateAmount2>?, listItemWriter: ResponseWriter.ListItemWriter) {
    _list?.forEach { listItem ->
      listItemWriter.writeObject(listItem.marshaller())
    }
  }
}
