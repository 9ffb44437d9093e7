/*
 * Builds one GraphQL request that fetches the user's workers and, for each worker whose type is
 * Employee, its payslips under a fixed filter preset, with net pay, deductions, taxes, gross pay
 * and pay date. It also turns the JSON reply into a tree of nested Kotlin data classes. A caller
 * creates GetYTDPaySlipsQuery with an optional WorkerInput. composeRequestBody sends
 * QUERY_DOCUMENT together with the variables map, and parse hands the reply to
 * responseFieldMapper, which starts at Data.invoke. Each nested type's companion invoke reads its
 * fields by index in its RESPONSE_FIELDS array and calls the child type's invoke, so reading walks
 * Data, WorkersByUserId, AsEmployee, Payslips, Edge, Node and down to the amount leaves. Each
 * marshaller writes the same tree back out in the same order, and the small Mapper and Reader
 * types at the end forward to those invoke functions.
 */
package payroll.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

import payroll.type.CustomType
import payroll.type.WorkerInput
import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.queries.GetYTDPaySlipsQuery.Data
import payroll.queries.GetYTDPaySlipsQuery.Edge
import payroll.queries.GetYTDPaySlipsQuery.WorkersByUserId

/**
 * Silences warnings for patterns used throughout, such as double-underscore parameter names,
 * lambda parameters that shadow outer ones, and the casts of ResponseField to CustomTypeField.
 */
@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNCHECKED_CAST", "JoinDeclarationAndAssignment",
    "SuspiciousEqualsCombination"
)
/**
 * The query's only state is input. The default Input.absent() leaves the "input" key out of the
 * variables entirely, while a defined Input sends the key even when its value is null. Because
 * variables is declared in the body, data-class equality and copy depend on input alone.
 */
data class GetYTDPaySlipsQuery(
  val input: Input<WorkerInput> = Input.Companion.absent()
) : Query<GetYTDPaySlipsQuery.Data, GetYTDPaySlipsQuery.Data, Operation.Variables> {
  /**
   * Returns the minified text that the companion builds once; it is the text sent when
   * withQueryDocument is true.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Sends the full query text with no persisted-query extension, and uses the caller's adapters to
   * serialise any custom-scalar values among the variables.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same body as the overload above, but it uses ScalarTypeAdapters.DEFAULT, so adapters
   * registered elsewhere for custom scalars are not applied to the variables.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Lets the caller choose the shape of the request. With autoPersistQueries true, the body
   * carries a persisted-query extension built from operationId(). With withQueryDocument false,
   * the query text is left out, so the server has to know the operation by that id.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Reads the whole JSON reply from source. The data object is mapped through
   * responseFieldMapper(), and any GraphQL errors are collected into the Response. Custom scalars
   * such as the MONEY and DATE fields are decoded with the given adapters, and a malformed stream
   * surfaces as IOException.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(
    source = source,
    operation = this,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Wraps the bytes in an okio Buffer, which is a BufferedSource, so that parsing goes through the
   * source overload above.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(source = Buffer().write(byteString), scalarTypeAdapters = scalarTypeAdapters)

  /**
   * Parses with ScalarTypeAdapters.DEFAULT. netPay, payDate and the amount fields are then decoded
   * without any adapters registered by the caller.
   */
  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source = source,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)

  /**
   * Byte-string form of the default-adapter parse. It goes through the ByteString overload, then
   * the Buffer, then the source path.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString = byteString,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on each call. GetYTDPaySlipsQuery() gives an empty map. A query built
    // with a defined input gives exactly one entry, "input", whose value may be null.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (input.defined) {
        result["input"] = input.value
      }
      return result
    }

    // Writes the variables as JSON for the request body. A defined input is written through
    // WorkerInput's own marshaller. When the defined value is null, a null marshaller is passed
    // and the field is written as null. An absent input writes nothing.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (input.defined) {
        writer.writeObject("input", input.value?.marshaller())
      }
    }
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Parsing starts here. The reader is positioned on the reply's data object, and Data.invoke
   * builds the whole tree from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data.invoke(reader = reader)
  }

  /**
   * Identity, because this query uses Data both for the type read from the reply and for the type
   * handed to callers.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Root of the reply. workersByUserId is a non-null list with no null elements, and Data.invoke
   * enforces this while reading.
   */
  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {
    /**
     * writeList passes workersByUserId back as value, and each worker writes itself through its
     * own marshaller as one list item.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * The argument map records that workersByUserId was called with its input argument bound to
       * the $input variable. The "kind" to "Variable" shape marks a variable reference rather than
       * a literal value. It has to match the argument written in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forList(
          responseName = "workersByUserId",
          fieldName = "workersByUserId",
          arguments = mapOf<String, Any>(
            "input" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "input"
            )
          ),
          optional = false,
          conditions = null
        )
      )

      /**
       * readList returns null for a missing or null field, and the !! turns that into a
       * NullPointerException. map { it!! } does the same for each null element, so a reply of
       * [worker, null] fails the whole parse instead of yielding a shorter list.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val workersByUserId = reader.readList<WorkersByUserId>(RESPONSE_FIELDS[0]) { reader ->
          reader.readObject<WorkersByUserId> { reader ->
            WorkersByUserId.invoke(reader = reader)
          }
        }!!.map { it!! }
        return Data(
          workersByUserId = workersByUserId
        )
      }

      /**
       * Wraps invoke as a ResponseFieldMapper for callers that need that interface instead of the
       * companion operator.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * A worker of the user; employee-specific fields are in [asEmployee].
   */
  data class WorkersByUserId(
    val __typename: String = "Worker",
    val id: String,
    /**
     * The worker's employee details, or null if the worker is not an employee.
     */
    val asEmployee: AsEmployee?
  ) {
    /**
     * The writing order follows RESPONSE_FIELDS. writeFragment merges the AsEmployee fields into
     * this same JSON object rather than nesting them. When asEmployee is null, only __typename and
     * id are written.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast is needed because RESPONSE_FIELDS is typed as Array<ResponseField>. Index 1 is
      // built by forCustomType, so the cast holds, but reordering the array would make it throw
      // ClassCastException.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeFragment(asEmployee?.marshaller())
    }

    companion object {
      /**
       * The index order here must match both invoke and marshaller. Entry 2 is the inline
       * fragment: its type condition on Employee is what lets readFragment produce an AsEmployee
       * only for objects of that type.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forCustomType(
          responseName = "id",
          fieldName = "id",
          arguments = null,
          optional = false,
          scalarType = CustomType.ID,
          conditions = null
        ),
        ResponseField.Companion.forFragment(
          responseName = "__typename",
          fieldName = "__typename",
          conditions = listOf(
            ResponseField.Condition.Companion.typeCondition(arrayOf("Employee"))
          )
        )
      )

      /**
       * Reads __typename and id first, then the fragment. For example, a worker object with
       * __typename "Employee" and a payslips field yields a non-null asEmployee, while the same
       * object with any other __typename yields asEmployee = null. A missing __typename or id
       * throws through !!.
       */
      operator fun invoke(reader: ResponseReader): WorkersByUserId {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The ID scalar is read as a String. A null or missing id is rejected by !!.
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val asEmployee = reader.readFragment<AsEmployee>(RESPONSE_FIELDS[2]) { reader ->
          AsEmployee.invoke(reader = reader)
        }
        return WorkersByUserId(
          __typename = __typename,
          id = id,
          asEmployee = asEmployee
        )
      }

      fun Mapper(): ResponseFieldMapper<WorkersByUserId> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * Holds the worker fields that exist only under the Employee type condition. They are read from
   * the same JSON object as the enclosing WorkersByUserId, so its __typename and id repeat the
   * outer values.
   */
  data class AsEmployee(
    val __typename: String = "Employee",
    val id: String,
    /**
     * The employee's payslips, filtered by the ALL_PAYSLIPS_PAID_BONUS preset.
     */
    val payslips: Payslips?
  ) : WorkersByUserIdWorker {
    /**
     * A null payslips value is written as an object with a null marshaller, so it comes out as a
     * JSON null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeObject(RESPONSE_FIELDS[2], payslips?.marshaller())
    }

    companion object {
      /**
       * The filterBy argument is a fixed literal, not a variable, so every run of this query asks
       * for the same preset. It is kept identical to the argument in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forCustomType(
          responseName = "id",
          fieldName = "id",
          arguments = null,
          optional = false,
          scalarType = CustomType.ID,
          conditions = null
        ),
        ResponseField.Companion.forObject(
          responseName = "payslips",
          fieldName = "payslips",
          arguments = mapOf<String, Any>(
            "filterBy" to mapOf<String, Any>(
              "preset" to "ALL_PAYSLIPS_PAID_BONUS"
            )
          ),
          optional = true,
          conditions = null
        )
      )

      /**
       * payslips is optional, so there is no !! and a null field stays null. __typename and id
       * must still be present.
       */
      operator fun invoke(reader: ResponseReader): AsEmployee {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val payslips = reader.readObject<Payslips>(RESPONSE_FIELDS[2]) { reader ->
          Payslips.invoke(reader = reader)
        }
        return AsEmployee(
          __typename = __typename,
          id = id,
          payslips = payslips
        )
      }

      fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * Common type for the worker's type-conditioned fragments. In this file only AsEmployee
   * implements it, and it needs only a marshaller.
   */
  interface WorkersByUserIdWorker {
    fun marshaller(): ResponseFieldMarshaller
  }

  /**
   * Both the edges list and its elements may be null. This is the only list in the tree that keeps
   * null entries.
   */
  data class Payslips(
    val __typename: String = "EmployeePayslipConnection",
    val edges: List<Edge?>?
  ) {
    /**
     * A null edges list is passed straight to writeList. A null edge is written as an object with
     * a null marshaller, which keeps its position in the list.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forList(
          responseName = "edges",
          fieldName = "edges",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * Unlike Data.invoke and Node.invoke, there is no !! or map here. A null edges field stays
       * null, and a list such as [edge, null] keeps both entries, size 2.
       */
      operator fun invoke(reader: ResponseReader): Payslips {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val edges = reader.readList<Edge>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Edge> { reader ->
            Edge.invoke(reader = reader)
          }
        }
        return Payslips(
          __typename = __typename,
          edges = edges
        )
      }

      fun Mapper(): ResponseFieldMapper<Payslips> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * Connection edge: cursor is required, and node may be null.
   */
  data class Edge(
    val __typename: String = "EmployeePayslipEdge",
    val cursor: String,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], cursor)
      writer.writeObject(RESPONSE_FIELDS[2], node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forString(responseName = "cursor", fieldName = "cursor", arguments =
                null, optional = false, conditions = null),
        ResponseField.Companion.forObject(
          responseName = "node",
          fieldName = "node",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * cursor is read as a plain String rather than a custom scalar. A missing cursor or
       * __typename throws through !!, while a null node is allowed.
       */
      operator fun invoke(reader: ResponseReader): Edge {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val cursor = reader.readString(RESPONSE_FIELDS[1])!!
        val node = reader.readObject<Node>(RESPONSE_FIELDS[2]) { reader ->
          Node.invoke(reader = reader)
        }
        return Edge(
          __typename = __typename,
          cursor = cursor,
          node = node
        )
      }

      fun Mapper(): ResponseFieldMapper<Edge> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * An employee payslip.
   */
  data class Node(
    val __typename: String = "Payslip",
    val id: String,
    /**
     * The payslip's net pay.
     */
    val netPay: Any,
    /**
     * The payslip's deductions.
     */
    val deductions: List<Deduction>,
    val employeeTaxes: List<EmployeeTax>,
    /**
     * The payslip's gross pay.
     */
    val grossPay: GrossPay,
    /**
     * The pay date of this payslip.
     */
    val payDate: Any
  ) {
    /**
     * Writes the seven fields in RESPONSE_FIELDS order, 0 to 6. netPay and payDate go through
     * writeCustom, so whatever adapter produced them when reading must be able to serialise them
     * again.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, netPay)
      writer.writeList(RESPONSE_FIELDS[3], deductions) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[4], employeeTaxes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeObject(RESPONSE_FIELDS[5], grossPay.marshaller())
      writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, payDate)
    }

    companion object {
      /**
       * All seven fields are non-optional. netPay uses the MONEY scalar type and payDate the DATE
       * scalar type, and id uses ID.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forCustomType(
          responseName = "id",
          fieldName = "id",
          arguments = null,
          optional = false,
          scalarType = CustomType.ID,
          conditions = null
        ),
        ResponseField.Companion.forCustomType(
          responseName = "netPay",
          fieldName = "netPay",
          arguments = null,
          optional = false,
          scalarType = CustomType.MONEY,
          conditions = null
        ),
        ResponseField.Companion.forList(
          responseName = "deductions",
          fieldName = "deductions",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.Companion.forList(
          responseName = "employeeTaxes",
          fieldName = "employeeTaxes",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.Companion.forObject(
          responseName = "grossPay",
          fieldName = "grossPay",
          arguments = null,
          optional = false,
          conditions = null
        ),
        ResponseField.Companion.forCustomType(
          responseName = "payDate",
          fieldName = "payDate",
          arguments = null,
          optional = false,
          scalarType = CustomType.DATE,
          conditions = null
        )
      )

      /**
       * Every field here is required. A null netPay, grossPay or payDate, a null deductions or
       * employeeTaxes list, or a null element in either list makes the parse throw. netPay and
       * payDate are typed Any, so their runtime class depends on the scalar adapters passed to
       * parse.
       */
      operator fun invoke(reader: ResponseReader): Node {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val netPay = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        val deductions = reader.readList<Deduction>(RESPONSE_FIELDS[3]) { reader ->
          reader.readObject<Deduction> { reader ->
            Deduction.invoke(reader = reader)
          }
        }!!.map { it!! }
        val employeeTaxes = reader.readList<EmployeeTax>(RESPONSE_FIELDS[4]) { reader ->
          reader.readObject<EmployeeTax> { reader ->
            EmployeeTax.invoke(reader = reader)
          }
        }!!.map { it!! }
        val grossPay = reader.readObject<GrossPay>(RESPONSE_FIELDS[5]) { reader ->
          GrossPay.invoke(reader = reader)
        }!!
        val payDate = reader.readCustomType<Any>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField)!!
        return Node(
          __typename = __typename,
          id = id,
          netPay = netPay,
          deductions = deductions,
          employeeTaxes = employeeTaxes,
          grossPay = grossPay,
          payDate = payDate
        )
      }

      fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * One deduction on a payslip. Its accumulation amount may be null, unlike EmployeeTax, whose
   * accumulationAmount is required.
   */
  data class Deduction(
    val __typename: String = "PayslipCalculatedDeduction",
    /**
     * The employee's contribution accumulation amount for this deduction.
     */
    val employeeContributionAccumulationAmount: EmployeeContributionAccumulationAmount?
  ) {
    /**
     * A null employeeContributionAccumulationAmount is written as a JSON null through a null
     * marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], employeeContributionAccumulationAmount?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forObject(
          responseName = "employeeContributionAccumulationAmount",
          fieldName = "employeeContributionAccumulationAmount",
          arguments = null,
          optional = true,
          conditions = null
        )
      )

      /**
       * Only __typename is enforced with !!. The nested object is read as optional, so it may be
       * null.
       */
      operator fun invoke(reader: ResponseReader): Deduction {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val employeeContributionAccumulationAmount =
            reader.readObject<EmployeeContributionAccumulationAmount>(RESPONSE_FIELDS[1]) { reader ->
          EmployeeContributionAccumulationAmount.invoke(reader = reader)
        }
        return Deduction(
          __typename = __typename,
          employeeContributionAccumulationAmount = employeeContributionAccumulationAmount
        )
      }

      fun Mapper(): ResponseFieldMapper<Deduction> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * The employee's contribution accumulation amount for a deduction.
   */
  data class EmployeeContributionAccumulationAmount(
    val __typename: String = "EmployeeContributionAccumulationAmount",
    /**
     * The to-date amounts of this accumulation amount.
     */
    val toDateAmounts: List<ToDateAmount>
  ) {
    /**
     * Writes each ToDateAmount through its own marshaller in list order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], toDateAmounts) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forList(
          responseName = "toDateAmounts",
          fieldName = "toDateAmounts",
          arguments = null,
          optional = false,
          conditions = null
        )
      )

      /**
       * toDateAmounts must be present and contain no nulls. An empty list is accepted and stays
       * empty.
       */
      operator fun invoke(reader: ResponseReader): EmployeeContributionAccumulationAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val toDateAmounts = reader.readList<ToDateAmount>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<ToDateAmount> { reader ->
            ToDateAmount.invoke(reader = reader)
          }
        }!!.map { it!! }
        return EmployeeContributionAccumulationAmount(
          __typename = __typename,
          toDateAmounts = toDateAmounts
        )
      }

      fun Mapper(): ResponseFieldMapper<EmployeeContributionAccumulationAmount> =
          ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * Same shape as ToDateAmount1, but a distinct class. Lists under
   * EmployeeContributionAccumulationAmount hold this type and lists under AccumulationAmount hold
   * ToDateAmount1, so code handling both kinds of amount has to handle each type.
   */
  data class ToDateAmount(
    val __typename: String = "ToDateAmount",
    val amount: Any
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forCustomType(
          responseName = "amount",
          fieldName = "amount",
          arguments = null,
          optional = false,
          scalarType = CustomType.MONEY,
          conditions = null
        )
      )

      /**
       * amount is a required MONEY scalar typed Any. A null amount throws through !!.
       */
      operator fun invoke(reader: ResponseReader): ToDateAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val amount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        return ToDateAmount(
          __typename = __typename,
          amount = amount
        )
      }

      fun Mapper(): ResponseFieldMapper<ToDateAmount> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * One tax on a payslip. Its accumulationAmount is required, and invoke enforces this with !!.
   */
  data class EmployeeTax(
    val __typename: String = "PayslipCalculatedTax",
    /**
     * The accumulation amount for this tax.
     */
    val accumulationAmount: AccumulationAmount
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], accumulationAmount.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forObject(
          responseName = "accumulationAmount",
          fieldName = "accumulationAmount",
          arguments = null,
          optional = false,
          conditions = null
        )
      )

      /**
       * readObject returns null for a missing or null accumulationAmount, and the !! turns that
       * into a NullPointerException, failing the whole payslip.
       */
      operator fun invoke(reader: ResponseReader): EmployeeTax {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val accumulationAmount =
            reader.readObject<AccumulationAmount>(RESPONSE_FIELDS[1]) { reader ->
          AccumulationAmount.invoke(reader = reader)
        }!!
        return EmployeeTax(
          __typename = __typename,
          accumulationAmount = accumulationAmount
        )
      }

      fun Mapper(): ResponseFieldMapper<EmployeeTax> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * The accumulation amount for a tax.
   */
  data class AccumulationAmount(
    val __typename: String = "TaxAccumulationAmount",
    val toDateAmounts: List<ToDateAmount1>
  ) {
    /**
     * Does the same as AccumulationAmountListWriter below, written inline as a lambda.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], toDateAmounts) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forList(
          responseName = "toDateAmounts",
          fieldName = "toDateAmounts",
          arguments = null,
          optional = false,
          conditions = null
        )
      )

      /**
       * Same rules as EmployeeContributionAccumulationAmount.invoke: the list is required and
       * null-free, but its element type is ToDateAmount1.
       */
      operator fun invoke(reader: ResponseReader): AccumulationAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val toDateAmounts = reader.readList<ToDateAmount1>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<ToDateAmount1> { reader ->
            ToDateAmount1.invoke(reader = reader)
          }
        }!!.map { it!! }
        return AccumulationAmount(
          __typename = __typename,
          toDateAmounts = toDateAmounts
        )
      }

      fun Mapper(): ResponseFieldMapper<AccumulationAmount> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * Leaf amount under a tax's AccumulationAmount. It carries a required MONEY value typed Any.
   */
  data class ToDateAmount1(
    val __typename: String = "ToDateAmount",
    val amount: Any
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forCustomType(
          responseName = "amount",
          fieldName = "amount",
          arguments = null,
          optional = false,
          scalarType = CustomType.MONEY,
          conditions = null
        )
      )

      /**
       * amount must be present, and !! rejects a null value.
       */
      operator fun invoke(reader: ResponseReader): ToDateAmount1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val amount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        return ToDateAmount1(
          __typename = __typename,
          amount = amount
        )
      }

      fun Mapper(): ResponseFieldMapper<ToDateAmount1> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * The payslip's gross pay.
   */
  data class GrossPay(
    val __typename: String = "PayslipAccumulationAmount",
    /**
     * The gross pay accumulated year-to-date.
     */
    val yearToDateAmount: Any?
  ) {
    /**
     * yearToDateAmount may be null. It is passed to writeCustom as it is.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, yearToDateAmount)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.Companion.forString(responseName = "__typename", fieldName = "__typename",
            arguments = null, optional = false, conditions = null),
        ResponseField.Companion.forCustomType(
          responseName = "yearToDateAmount",
          fieldName = "yearToDateAmount",
          arguments = null,
          optional = true,
          scalarType = CustomType.MONEY,
          conditions = null
        )
      )

      /**
       * yearToDateAmount is marked optional, so it is read without !! and null is kept. This is
       * the only amount in the tree that may be missing.
       */
      operator fun invoke(reader: ResponseReader): GrossPay {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val yearToDateAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        return GrossPay(
          __typename = __typename,
          yearToDateAmount = yearToDateAmount
        )
      }

      fun Mapper(): ResponseFieldMapper<GrossPay> = ResponseFieldMapper.invoke { reader ->
        invoke(reader = reader)
      }
    }
  }

  /**
   * Shared constants for the request. They are built once, when the class is first used.
   */
  companion object {
    /**
     * ${'$'} puts a literal dollar sign into the raw string, giving $input. minify collapses the
     * whitespace before sending. The selection set here must stay in step with the RESPONSE_FIELDS
     * arrays, because the readers look up exactly these field names.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
      query GetYTDPaySlips(${'$'}input: WorkerInput) {
        workersByUserId(input: ${'$'}input) {
          __typename
          id
          ... on Employee {
            payslips(filterBy: {preset: ALL_PAYSLIPS_PAID_BONUS}) {
              __typename
              edges {
                __typename
                cursor
                node {
                  __typename
                  id
                  netPay
                  deductions {
                    __typename
                    employeeContributionAccumulationAmount {
                      __typename
                      toDateAmounts {
                        __typename
                        amount
                      }
                    }
                  }
                  employeeTaxes {
                    __typename
                    accumulationAmount {
                      __typename
                      toDateAmounts {
                        __typename
                        amount
                      }
                    }
                  }
                  grossPay {
                    __typename
                    yearToDateAmount
                  }
                  payDate
                }
              }
            }
          }
        }
      }
    """.trimIndent())

    /**
     * The query operation ID.
     */
    const val OPERATION_ID: String =
        "d803c807c68ceb6d8c038af65dcab95adc2d1bcd05290680731fa9bb8b77cb3d"

    /**
     * Returns the same name that the query declares in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetYTDPaySlips"
    }
  }

  /**
   * Writes each ToDateAmount1 through its own marshaller. A null list writes no items.
   */
  internal object AccumulationAmountListWriter: (List<GetYTDPaySlipsQuery.ToDateAmount1>?, ResponseWriter.ListItemWriter) -> Unit {
  	override fun invoke(value: List<GetYTDPaySlipsQuery.ToDateAmount1>?, listItemWriter: ResponseWriter.ListItemWriter) {
  		value?.forEach { listItemWriter.writeObject(it.marshaller()) }
  	}
  }

  /**
   * Class form of AccumulationAmount.Mapper() for code that instantiates a mapper type.
   */
  class AccumulationAmountMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.AccumulationAmount> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.AccumulationAmount = GetYTDPaySlipsQuery.AccumulationAmount.invoke(responseReader)
  }

  /**
   * Reads one element of an AccumulationAmount.toDateAmounts list through ToDateAmount1.invoke.
   */
  internal object AccumulationAmountToDateAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.ToDateAmount1 {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.ToDateAmount1 = GetYTDPaySlipsQuery.ToDateAmount1.invoke(reader)
  }

  /**
   * Maps a reader positioned on a worker object to its Employee fields. It performs no
   * type-condition check of its own.
   */
  class AsEmployeeMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.AsEmployee> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.AsEmployee = GetYTDPaySlipsQuery.AsEmployee.invoke(responseReader)
  }

  /**
   * Reads an AsEmployee.payslips object. Unlike the readObject call inside AsEmployee.invoke, it
   * returns a non-null Payslips.
   */
  internal object AsEmployeePayslipsReader: (ResponseReader) -> GetYTDPaySlipsQuery.Payslips {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.Payslips = GetYTDPaySlipsQuery.Payslips.invoke(reader)
  }

  /**
   * Forwards to Data.invoke, so the same null rules for workersByUserId apply.
   */
  class DataFieldMapper : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * Behaves the same as DataFieldMapper: both delegate to Data.invoke.
   */
  class DataMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Data> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Data = GetYTDPaySlipsQuery.Data.invoke(responseReader)
  }

  /**
   * Reads one element of Data.workersByUserId, including the Employee fragment.
   */
  internal object DataWorkersByUserIdReader: (ResponseReader) -> GetYTDPaySlipsQuery.WorkersByUserId {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.WorkersByUserId = GetYTDPaySlipsQuery.WorkersByUserId.invoke(reader)
  }

  /**
   * Reads a Deduction's accumulation-amount object through
   * EmployeeContributionAccumulationAmount.invoke.
   */
  internal object DeductionEmployeeContributionAccumulationAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount = GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount.invoke(reader)
  }

  /**
   * Forwards to Deduction.invoke, where only __typename is required.
   */
  class DeductionMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Deduction> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Deduction = GetYTDPaySlipsQuery.Deduction.invoke(responseReader)
  }

  /**
   * Forwards to Edge.invoke, so a missing cursor still throws.
   */
  class EdgeMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Edge> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Edge = GetYTDPaySlipsQuery.Edge.invoke(responseReader)
  }

  /**
   * Reads an Edge.node object. Every Node field is required, so a partial payslip makes this
   * throw.
   */
  internal object EdgeNodeReader: (ResponseReader) -> GetYTDPaySlipsQuery.Node {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.Node = GetYTDPaySlipsQuery.Node.invoke(reader)
  }

  /**
   * Class form of EmployeeContributionAccumulationAmount.Mapper().
   */
  class EmployeeContributionAccumulationAmountMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount = GetYTDPaySlipsQuery.EmployeeContributionAccumulationAmount.invoke(responseReader)
  }

  /**
   * Reads one element of an EmployeeContributionAccumulationAmount list as ToDateAmount, not
   * ToDateAmount1.
   */
  internal object EmployeeContributionAccumulationAmountToDateAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.ToDateAmount {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.ToDateAmount = GetYTDPaySlipsQuery.ToDateAmount.invoke(reader)
  }

  /**
   * Reads an EmployeeTax.accumulationAmount object through AccumulationAmount.invoke.
   */
  internal object EmployeeTaxAccumulationAmountReader: (ResponseReader) -> GetYTDPaySlipsQuery.AccumulationAmount {
  	override fun invoke(reader: ResponseReader): GetYTDPaySlipsQuery.AccumulationAmount = GetYTDPaySlipsQuery.AccumulationAmount.invoke(reader)
  }

  /**
   * Forwards to EmployeeTax.invoke, where accumulationAmount is required.
   */
  class EmployeeTaxMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.EmployeeTax> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.EmployeeTax = GetYTDPaySlipsQuery.EmployeeTax.invoke(responseReader)
  }

  /**
   * Forwards to GrossPay.invoke, which keeps a null yearToDateAmount.
   */
  class GrossPayMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.GrossPay> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.GrossPay = GetYTDPaySlipsQuery.GrossPay.invoke(responseReader)
  }

  /**
   * Forwards to Node.invoke and inherits all of its required-field checks.
   */
  class NodeMapper: ResponseFieldMapper<GetYTDPaySlipsQuery.Node> {
  	override fun map(responseReader: ResponseReader): GetYTDPaySlipsQuery.Node = GetYTDPaySlipsQuery.Node.invoke(responseReader)
  }

  /**
   * Reads one element of Payslips.edges. It is public and declared as Function1 rather than
   * through the function-type shorthand.
   */
  object PayslipsEdgeReader : Function1<ResponseReader, Edge> {
      override fun invoke(reader: ResponseReader): Edge = Edge.invoke(reader)
  }

  /**
   * Forwards to WorkersByUserId.invoke, which reads __typename, id and the Employee fragment.
   */
  class WorkersByUserIdFieldMapper : ResponseFieldMapper<WorkersByUserId> {
    override fun map(responseReader: ResponseReader): WorkersByUserId = WorkersByUserId.invoke(responseReader)
  }
}
