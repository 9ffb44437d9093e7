package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * This Factory is responsible for reading the [GetPaySlipDetailsQuery.GrossPay] from JSON responses.
 */
class GrossPayMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.GrossPay?> {
  /**
   * Builds a fresh GrossPay per call, so the nullable result is never null.
   */
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.GrossPay? = GetPaySlipDetailsQuery.GrossPay(responseReader)
}
