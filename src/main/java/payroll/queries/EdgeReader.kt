/*
 * Exposes Edge's reader-based factory as a Function1, which EdgesReader hands to readObject for
 * each item.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

object EdgeReader : Function1<ResponseReader, GetPaySlipDetailsQuery.Edge> {
    override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.Edge = GetPaySlipDetailsQuery.Edge.invoke(reader)
}
