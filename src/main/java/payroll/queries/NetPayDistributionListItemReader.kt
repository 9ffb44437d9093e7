/*
 * Reads one element of a netPayDistribution list as an object and turns it into a
 * GetPaySlipDetailsQuery.NetPayDistribution through NetPayDistributionReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * List item reader for netPayDistribution field
 */
internal object NetPayDistributionListItemReader : Function1<ResponseReader.ListItemReader, GetPaySlipDetailsQuery.NetPayDistribution> {
  override fun invoke(reader: ResponseReader.ListItemReader): GetPaySlipDetailsQuery.NetPayDistribution = reader.readObject<GetPaySlipDetailsQuery.NetPayDistribution>(NetPayDistributionReader)
}
