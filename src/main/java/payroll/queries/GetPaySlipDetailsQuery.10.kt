package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType
import payroll.type.PayRateFrequency

class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {
  data class PayPeriod(
    val __typename: String = "PayslipPeriod",
    val beginDate: Any,
    val endDate: Any
  ) {
    companion object {
      /**
       * Invoke and marshaller look up these entries by index, so reordering or inserting a field
       * shifts every index and reads the wrong field. The fourth argument false marks a field as
       * non-null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("beginDate", "beginDate", null, false , CustomType.DATE, null),
        ResponseField.forCustomType("endDate", "endDate", null, false , CustomType.DATE, null)
      )

      operator fun invoke(reader: ResponseReader): PayPeriod = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // The cast is needed because the array is typed as plain ResponseField, while
        // forCustomType builds a CustomTypeField. The !! throws if the response holds null for
        // this non-null date.
        val beginDate = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val endDate = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        PayPeriod(
          __typename = __typename,
          beginDate = beginDate,
          endDate = endDate
        )
      }

      fun Mapper(): ResponseFieldMapper<PayPeriod> = ResponseFieldMapper.invoke { invoke(it) }
    }

    /**
     * Fields are written in the same order and with the same entries as they are read, so reading
     * back a marshalled PayPeriod gives an equal object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, beginDate)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, endDate)
    }
  }

  data class Payslips(
    val __typename: String = "EmployeePayslipConnection",
    val edges: List<Edge>?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Payslips = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Edges is declared nullable (true in RESPONSE_FIELDS), so null here means the field was
        // null in the response, which differs from an empty list.
        val edges = readList<Edge>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Edge> { reader ->
            Edge(reader)
          }
        }
        Payslips(
          __typename = __typename,
          edges = edges
        )
      }

      fun Mapper(): ResponseFieldMapper<Payslips> = ResponseFieldMapper.invoke { invoke(it) }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
        value.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
      }
    }
  }

  data class Rate(
    val __typename: String = "PayRate",
    val amount: Any,
    val frequency: PayRateFrequency
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("amount", "amount", null, false , CustomType.MONEY, null),
        ResponseField.forEnum("frequency", "frequency", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Rate = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Amount stays typed as Any because its runtime type is whatever the adapter registered
        // for CustomType.MONEY produces.
        val amount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // The enum arrives as a string and is converted here. Marshaller writes
        // frequency.rawValue, so a written Rate reads back through the same path.
        val frequency = readString(RESPONSE_FIELDS[2])!!.let { PayRateFrequency.safeValueOf(it) }
        Rate(
          __typename = __typename,
          amount = amount,
          frequency = frequency
        )
      }

      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper.invoke { invoke(it) }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
      writer.writeString(RESPONSE_FIELDS[2], frequency.rawValue)
    }
  }

  data class ToDateAmount(
    val __typename: String = "ToDateAmount",
    val amount: Any
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("amount", "amount", null, false , CustomType.MONEY, null)
      )

      operator fun invoke(reader: ResponseReader): ToDateAmount = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val amount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        ToDateAmount(
          __typename = __typename,
          amount = amount
        )
      }

      fun Mapper(): ResponseFieldMapper<ToDateAmount> = ResponseFieldMapper.invoke { invoke(it) }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
    }
  }
}
