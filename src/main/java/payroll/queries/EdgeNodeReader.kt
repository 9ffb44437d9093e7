/*
 * Builds a Node from a ResponseReader by forwarding it to GetPaySlipDetailsQuery.Node.invoke and
 * returning the result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object EdgeNodeReader : Function1<ResponseReader, GetPaySlipDetailsQuery.Node> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.Node =
      GetPaySlipDetailsQuery.Node.invoke(reader)
}
