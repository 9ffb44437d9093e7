/*
 * Builds a GetPaySlipDetailsQuery.NetPayDistribution from a reader on one object;
 * NetPayDistributionListItemReader calls it for each list element.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for netPayDistribution field
 */
internal object NetPayDistributionReader : Function1<ResponseReader, GetPaySlipDetailsQuery.NetPayDistribution> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.NetPayDistribution = GetPaySlipDetailsQuery.NetPayDistribution(reader)
}
