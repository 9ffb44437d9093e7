package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one Node object by delegating to Node.invoke.
 */
internal object EdgeNodeReader: (ResponseReader) -> GetYTDPaySlipsQuery.Node {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.Node = GetYTDPaySlipsQuery.Node.invoke(reader)
}
