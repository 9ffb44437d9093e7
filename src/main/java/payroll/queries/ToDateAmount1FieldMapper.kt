/*
 * Maps a response reader to a ToDateAmount1 value through the ToDateAmount1.invoke factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.ToDateAmount1

class ToDateAmount1FieldMapper : ResponseFieldMapper<ToDateAmount1> {
  override fun map(responseReader: ResponseReader): ToDateAmount1 = ToDateAmount1.invoke(responseReader)
}
