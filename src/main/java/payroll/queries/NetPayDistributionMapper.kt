package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * This Factory is responsible for reading the [GetPaySlipDetailsQuery.NetPayDistribution] from JSON responses.
 */
class NetPayDistributionMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.NetPayDistribution?> {
  /**
   * Builds a fresh NetPayDistribution per call; the declared nullable result is never actually
   * null.
   */
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.NetPayDistribution? = GetPaySlipDetailsQuery.NetPayDistribution(responseReader)
}
