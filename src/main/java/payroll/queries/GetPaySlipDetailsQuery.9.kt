package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.type.CustomType

class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {

  /**
   * __typename defaults to "Payslip", but invoke() always passes the value read from the response.
   */
  data class Node(
    val __typename: String = "Payslip",
    val id: String,
    val memo: String?,
    val type: String?,
    val netPay: Any,
    val payDate: Any,
    val payPeriod: PayPeriod,
    val grossPay: GrossPay,
    val externalIds: List<ExternalId>,
    val netPayDistributions: List<NetPayDistribution>?,
    val compensations: List<Compensation>,
    val deductions: List<Deduction>,
    val employeeTaxes: List<EmployeeTax>
  ) {
    /**
     * Writes fields in the same order and with the same indices that invoke() reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Node.memo)
      writer.writeString(RESPONSE_FIELDS[3], this@Node.type)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@Node.netPay)
      writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@Node.payDate)
      writer.writeObject(RESPONSE_FIELDS[6], this@Node.payPeriod.marshaller())
      writer.writeObject(RESPONSE_FIELDS[7], this@Node.grossPay.marshaller())
      // value?.forEach writes no items for a null list; only netPayDistributions can actually be
      // null here.
      writer.writeList(RESPONSE_FIELDS[8], this@Node.externalIds) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[9], this@Node.netPayDistributions) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[10], this@Node.compensations) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[11], this@Node.deductions) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[12], this@Node.employeeTaxes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * Indices into this array are fixed in both marshaller() and invoke(), so adding, removing
       * or reordering an entry means updating every index; entries 1, 4 and 5 must stay
       * forCustomType because they are cast to CustomTypeField.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forString("memo", "memo", null, true, null),
          // "type" is only present depending on the isDesktop variable
          ResponseField.forString("type", "type", null, true, listOf(
            ResponseField.Condition.booleanCondition("isDesktop", true)
          )),
          ResponseField.forCustomType("netPay", "netPay", null, false, CustomType.MONEY, null),
          ResponseField.forCustomType("payDate", "payDate", null, false, CustomType.DATE, null),
          ResponseField.forObject("payPeriod", "payPeriod", null, false, null),
          ResponseField.forObject("grossPay", "grossPay", null, false, null),
          ResponseField.forList("externalIds", "externalIds", null, false, null),
          ResponseField.forList("netPayDistributions", "netPayDistributions", null, true, null),
          ResponseField.forList("compensations", "compensations", null, false, null),
          ResponseField.forList("deductions", "deductions", null, false, null),
          ResponseField.forList("employeeTaxes", "employeeTaxes", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        // Every field declared non-null above is unwrapped with !!, so a null for it in the
        // response throws here instead of producing a partial Node.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val memo = readString(RESPONSE_FIELDS[2])
        // The isDesktop condition on "type" can leave it out of the response, so it is read
        // without !! and may be null.
        val type = readString(RESPONSE_FIELDS[3])
        val netPay = readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
        val payDate = readCustomType<Any>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)!!
        val payPeriod = readObject<PayPeriod>(RESPONSE_FIELDS[6]) { reader ->
          PayPeriod(reader)
        }!!
        val grossPay = readObject<GrossPay>(RESPONSE_FIELDS[7]) { reader ->
          GrossPay(reader)
        }!!
        // The !! fails on a missing list, and map { it!! } fails on any null element, so one null
        // entry rejects the whole payslip.
        val externalIds = readList<ExternalId>(RESPONSE_FIELDS[8]) { reader ->
          reader.readObject<ExternalId> { reader ->
            ExternalId(reader)
          }
        }!!.map { it!! }
        // netPayDistributions may be null as a whole and stays null, but a null element inside it
        // still throws.
        val netPayDistributions = readList<NetPayDistribution>(RESPONSE_FIELDS[9]) { reader ->
          reader.readObject<NetPayDistribution> { reader ->
            NetPayDistribution(reader)
          }
        }?.map { it!! }
        val compensations = readList<Compensation>(RESPONSE_FIELDS[10]) { reader ->
          reader.readObject<Compensation> { reader ->
            Compensation(reader)
          }
        }!!.map { it!! }
        val deductions = readList<Deduction>(RESPONSE_FIELDS[11]) { reader ->
          reader.readObject<Deduction> { reader ->
            Deduction(reader)
          }
        }!!.map { it!! }
        val employeeTaxes = readList<EmployeeTax>(RESPONSE_FIELDS[12]) { reader ->
          reader.readObject<EmployeeTax> { reader ->
            EmployeeTax(reader)
          }
        }!!.map { it!! }
        Node(
          __typename = __typename,
          id = id,
          memo = memo,
          type = type,
          netPay = netPay,
          payDate = payDate,
          payPeriod = payPeriod,
          grossPay = grossPay,
          externalIds = externalIds,
          netPayDistributions = netPayDistributions,
          compensations = compensations,
          deductions = deductions,
          employeeTaxes = employeeTaxes
        )
      }

      /**
       * Adapts invoke() to the ResponseFieldMapper interface so Node can be read wherever a mapper
       * is expected.
       */
      fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }
}
