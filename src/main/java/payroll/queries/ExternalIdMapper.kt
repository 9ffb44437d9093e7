package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * This Factory is responsible for reading the [GetPaySlipDetailsQuery.ExternalId] from JSON responses.
 */
class ExternalIdMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.ExternalId?> {
  /**
   * Never returns null despite the nullable type; each call builds a new ExternalId.
   */
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.ExternalId? = GetPaySlipDetailsQuery.ExternalId(responseReader)
}
