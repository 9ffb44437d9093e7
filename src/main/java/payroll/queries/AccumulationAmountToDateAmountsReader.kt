/*
 * Reads one list element as a GetYTDPaySlipsQuery.ToDateAmount1 by handing it to the query's
 * AccumulationAmountToDateAmountReader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

internal object AccumulationAmountToDateAmountsReader: (ResponseReader.ListItemReader) -> GetYTDPaySlipsQuery.ToDateAmount1 {
	/**
	 * The cast fails at runtime if readObject returns null or another type.
	 */
	override fun invoke(reader: ResponseReader.ListItemReader): GetYTDPaySlipsQuery.ToDateAmount1 = reader.readObject(GetYTDPaySlipsQuery.AccumulationAmountToDateAmountReader) as GetYTDPaySlipsQuery.ToDateAmount1
}
