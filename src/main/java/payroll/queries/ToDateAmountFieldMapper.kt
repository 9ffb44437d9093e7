/*
 * Maps a response reader to a ToDateAmount value through the ToDateAmount.invoke factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.ToDateAmount

class ToDateAmountFieldMapper : ResponseFieldMapper<ToDateAmount> {
  override fun map(responseReader: ResponseReader): ToDateAmount = ToDateAmount.invoke(responseReader)
}
