package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetYTDPaySlipsQuery.Edge

/**
 * Wraps Edge.invoke as a function value for nested object reads.
 */
object PayslipsEdgeReader : Function1<ResponseReader, Edge> {
    override fun invoke(reader: ResponseReader): Edge = Edge.invoke(reader)
}
