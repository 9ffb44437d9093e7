package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Edge

object EdgeReader : Function1<ResponseReader.ListItemReader, Edge> {
    override fun invoke(reader: ResponseReader.ListItemReader): Edge {
        // Each list element is read as a nested object and built by Edge.invoke.
        return reader.readObject<Edge> { reader ->
            Edge.invoke(reader)
        }
    }
}
