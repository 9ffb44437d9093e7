package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one ToDateAmount1 object; all field parsing stays in ToDateAmount1.invoke.
 */
internal object AccumulationAmountToDateAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.ToDateAmount1 {
	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.ToDateAmount1 = GetYTDPaySlipsQuery.ToDateAmount1.invoke(reader)
}
