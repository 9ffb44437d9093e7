package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.AsEmployee

/**
 * Adapts AsEmployee.invoke to ResponseFieldMapper; every field of AsEmployee is read inside
 * invoke.
 */
class AsEmployeeMapper : ResponseFieldMapper<AsEmployee> {
  override fun map(responseReader: ResponseReader): AsEmployee = AsEmployee.invoke(responseReader)
}
