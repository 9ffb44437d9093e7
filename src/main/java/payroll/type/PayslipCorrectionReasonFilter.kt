package payroll.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Filtering criteria for the PayslipCorrectionReason enum
 */
data class PayslipCorrectionReasonFilter(
  /**
   * Operators that expect a list of PayslipCorrectionReason are provided in the corresponding
   * fields (in_ and nin)
   */
  val eq: Input<PayslipCorrectionReason?> = Input.absent(),
  val ne: Input<PayslipCorrectionReason?> = Input.absent(),
  /**
   * List version of eq, sent as "in"
   */
  val in_: Input<List<PayslipCorrectionReason>?> = Input.absent(),
  /**
   * List version of ne
   */
  val nin: Input<List<PayslipCorrectionReason>?> = Input.absent()
) : InputType {
  /**
   * Only fields marked defined are written. An absent field is left out of the request, while a
   * field defined as null is sent as an explicit null.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (eq.defined) {
      writer.writeString("eq", eq.value?.rawValue)
    }
    if (ne.defined) {
      writer.writeString("ne", ne.value?.rawValue)
    }
    if (in_.defined) {
      // Kotlin reserves `in` as a keyword, so the field is named in_ but is sent under the key
      // "in". A defined null list is sent as null, not as an empty list.
      writer.writeList("in", in_.value?.let { _in ->
        InputFieldWriter.ListWriter { listItemWriter ->
          _in.forEach { it ->
            listItemWriter.writeString(it.rawValue)
          }
        }
      })
    }
    if (nin.defined) {
      writer.writeList("nin", nin.value?.let { _nin ->
        InputFieldWriter.ListWriter { listItemWriter ->
          _nin.forEach { it ->
            listItemWriter.writeString(it.rawValue)
          }
        }
      })
    }
  }
}
