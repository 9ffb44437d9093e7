/*
 * Maps a response object to AsEmployee by passing the ResponseReader to the AsEmployee
 * constructor, which reads its fields.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.AsEmployee

class AsEmployeeMapper : ResponseFieldMapper<AsEmployee> {
  override fun map(responseReader: ResponseReader): AsEmployee =
      AsEmployee(responseReader)
}
