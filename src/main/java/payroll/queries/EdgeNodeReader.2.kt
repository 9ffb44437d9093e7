package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Node

/**
 * Shares Node.invoke with NodeMapper, so both parse a Node identically.
 */
private object EdgeNodeReader : Function1<ResponseReader, Node> {
  override fun invoke(reader: ResponseReader): Node = Node.invoke(reader)
}
