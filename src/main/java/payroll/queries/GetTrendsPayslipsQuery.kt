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

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

import payroll.type.CustomType
import payroll.type.WorkerInput
import payroll.queries.GetTrendsPayslipsQuery.AsEmployee
import payroll.queries.GetTrendsPayslipsQuery.Payslips
import payroll.queries.GetTrendsPayslipsQuery.CalculatedCompensationDetail
import payroll.queries.GetTrendsPayslipsQuery.Compensation
import payroll.queries.GetTrendsPayslipsQuery.Data
import payroll.queries.GetTrendsPayslipsQuery.Edge
import payroll.queries.GetTrendsPayslipsQuery.Node
import payroll.queries.GetTrendsPayslipsQuery.ExternalId
import payroll.queries.GetTrendsPayslipsQuery.PayPeriod
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * All three variables default to absent, so GetTrendsPayslipsQuery() sends no variables at all. As
 * a data class, two queries with equal inputs compare equal.
 */
data class GetTrendsPayslipsQuery(val input: Input<WorkerInput> = Input.absent(), val startDate: Input<Any> = Input.absent(), val endDate: Input<Any> = Input.absent()) : Query<GetTrendsPayslipsQuery.Data, GetTrendsPayslipsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data already serves as the caller-facing type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun composeRequestBody(): ByteString {
    return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )
  }

  /**
   * This is the only overload that lets the caller disable the query document or enable persisted
   * queries; the other two always send the full document.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString {
    return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(
      source = source,
      operation = this,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * The bytes are copied into a fresh Buffer so they can be read as a BufferedSource.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  data class Data(
    val workersByUserId: List<WorkersByUserId>,
  ) : Operation.Data {
    // Items are written in list order. The safe call lets a null list write nothing.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
        value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
      }
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("workersByUserId", "workersByUserId", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
          "kind" to "Variable", 
          "variableName" to "input"
          )
        ), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The schema marks this list as non-null, so a null list or a null element throws
        // NullPointerException here rather than yielding a partial Data.
        val workersByUserId = readList<WorkersByUserId>(RESPONSE_FIELDS[0]) { value ->
          value.readObject<WorkersByUserId> { reader ->
            WorkersByUserId(reader)
          }
        }!!.map { it!! }
        Data(
          workersByUserId = workersByUserId
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The __typename default only applies to hand-built instances. The reader always overwrites it
   * with the value from the response.
   */
  data class WorkersByUserId(
    val __typename: String = "Worker",
    val id: String,
    val asEmployee: AsEmployee?,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      // A null marshaller writes nothing, so a non-Employee worker serializes with just __typename
      // and id.
      writer.writeFragment(asEmployee?.marshaller())
    }

    companion object {
      /**
       * The fragment entry reuses "__typename" as its response name. It reads no separate field
       * and only carries the Employee type condition.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(
            arrayOf("Employee")
          )
        ))
      )

      operator fun invoke(reader: ResponseReader): WorkersByUserId = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // This is non-null only when the condition on RESPONSE_FIELDS[2] matches, meaning the
        // returned __typename is Employee. For any other Worker type, asEmployee stays null.
        val asEmployee = readFragment<AsEmployee>(RESPONSE_FIELDS[2]) { reader ->
          AsEmployee(reader)
        }
        WorkersByUserId(
          __typename = __typename,
          id = id,
          asEmployee = asEmployee
        )
      }

      fun Mapper(): ResponseFieldMapper<WorkersByUserId> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * This is implemented by AsEmployee so the Employee branch can be written as a fragment of
   * WorkersByUserId.
   */
  fun interface WorkersByUserIdWorker {
    fun marshaller(): ResponseFieldMarshaller
  }

  data class AsEmployee(
    val __typename: String = "Employee",
    val id: String,
    val payslips: Payslips?,
  ) : WorkersByUserIdWorker {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeObject(RESPONSE_FIELDS[2], payslips?.marshaller())
    }

    companion object {
      /**
       * These argument maps must mirror the payslips arguments in QUERY_DOCUMENT. Each "Variable"
       * entry names a key of variables().valueMap(), and its value is substituted when the field's
       * arguments are resolved, for example when building cache keys.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forObject("payslips", "payslips", mapOf<String, Any>(
          "filterBy" to mapOf<String, Any>(
          "preset" to "ALL_PAYSLIPS_PAID_BONUS", 
          "payDate" to mapOf<String, Any>(
          "dateRange" to mapOf<String, Any>(
          "lte" to mapOf<String, Any>(
          "kind" to "Variable", 
          "variableName" to "startDate"
          ), 
          "gte" to mapOf<String, Any>(
          "kind" to "Variable", 
          "variableName" to "endDate"
          )
          )
          )
          )
        ), true, null)
      )

      operator fun invoke(reader: ResponseReader): AsEmployee = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // payslips is nullable in the schema, so null is kept rather than rejected.
        val payslips = reader.readObject<Payslips>(RESPONSE_FIELDS[2]) { reader ->
          Payslips(reader)
        }
        AsEmployee(
          __typename = __typename,
          id = id,
          payslips = payslips
        )
      }

      fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Payslips(
    val __typename: String = "EmployeePayslipConnection",
    val edges: List<Edge?>?,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Null edges are written as null items, keeping their positions in the list.
      writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
        value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
      }
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Payslips = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Both the list and its items may be null, so nothing is forced here. Callers must handle
        // a null list as well as null edges.
        val edges = readList<Edge>(RESPONSE_FIELDS[1]) { value ->
          value.readObject<Edge> { reader ->
            Edge(reader)
          }
        }
        Payslips(
          __typename = __typename,
          edges = edges
        )
      }

      fun Mapper(): ResponseFieldMapper<Payslips> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Edge(
    val __typename: String = "EmployeePayslipEdge",
    val node: Node?,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], node?.marshaller())
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val node = reader.readObject<Node>(RESPONSE_FIELDS[1]) { reader ->
          Node(reader)
        }
        Edge(
          __typename = __typename,
          node = node
        )
      }

      fun Mapper(): ResponseFieldMapper<Edge> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Node(
    val __typename: String = "Payslip",
    val id: String,
    val payDate: Any,
    val payPeriod: PayPeriod,
    val netPay: Any,
    val compensations: List<Compensation>,
    val externalIds: List<ExternalId>,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, payDate)
      writer.writeObject(RESPONSE_FIELDS[3], payPeriod.marshaller())
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, netPay)
      writer.writeList(RESPONSE_FIELDS[5], compensations) { value, listItemWriter ->
        value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
      }
      writer.writeList(RESPONSE_FIELDS[6], externalIds) { value, listItemWriter ->
        value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
      }
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forCustomType("payDate", "payDate", null, false, CustomType.DATE, null),
        ResponseField.forObject("payPeriod", "payPeriod", null, false, null),
        ResponseField.forCustomType("netPay", "netPay", null, false, CustomType.MONEY, null),
        ResponseField.forList("compensations", "compensations", null, false, null),
        ResponseField.forList("externalIds", "externalIds", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // The runtime type of a Date or Money value depends on the adapter registered for that
        // CustomType in the ScalarTypeAdapters passed to parse, which is why the field is typed
        // Any.
        val payDate = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        // payPeriod is non-null in the schema, so a missing object fails here instead of producing
        // a Node without it.
        val payPeriod = reader.readObject<PayPeriod>(RESPONSE_FIELDS[3]) { reader ->
          PayPeriod(reader)
        }!!
        // netPay is required, so a missing amount throws here rather than defaulting to zero.
        val netPay = readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
        val compensations = readList<Compensation>(RESPONSE_FIELDS[5]) { value ->
          value.readObject<Compensation> { reader ->
            Compensation(reader)
          }
        }!!.map { it!! }
        val externalIds = readList<ExternalId>(RESPONSE_FIELDS[6]) { value ->
          value.readObject<ExternalId> { reader ->
            ExternalId(reader)
          }
        }!!.map { it!! }
        Node(
          __typename = __typename,
          id = id,
          payDate = payDate,
          payPeriod = payPeriod,
          netPay = netPay,
          compensations = compensations,
          externalIds = externalIds
        )
      }

      fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class PayPeriod(
    val __typename: String = "PayslipPeriod",
    val beginDate: Any,
    val endDate: Any,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, beginDate)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, endDate)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("beginDate", "beginDate", null, false, CustomType.DATE, null),
        ResponseField.forCustomType("endDate", "endDate", null, false, CustomType.DATE, null)
      )

      operator fun invoke(reader: ResponseReader): PayPeriod = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val beginDate = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val endDate = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        PayPeriod(
          __typename = __typename,
          beginDate = beginDate,
          endDate = endDate
        )
      }

      fun Mapper(): ResponseFieldMapper<PayPeriod> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Compensation(
    val __typename: String = "PayslipCalculatedCompensation",
    val calculatedCompensationDetail: CalculatedCompensationDetail,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], calculatedCompensationDetail.marshaller())
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("calculatedCompensationDetail", "calculatedCompensationDetail", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Compensation = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val calculatedCompensationDetail = reader.readObject<CalculatedCompensationDetail>(RESPONSE_FIELDS[1]) { reader ->
          CalculatedCompensationDetail(reader)
        }!!
        Compensation(
          __typename = __typename,
          calculatedCompensationDetail = calculatedCompensationDetail
        )
      }

      fun Mapper(): ResponseFieldMapper<Compensation> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class CalculatedCompensationDetail(
    val __typename: String = "CalculatedCompensationDetail",
    val hours: Double?,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeDouble(RESPONSE_FIELDS[1], hours)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("hours", "hours", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CalculatedCompensationDetail = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // hours is nullable, so a missing value stays null and is not treated as zero.
        val hours = readDouble(RESPONSE_FIELDS[1])
        CalculatedCompensationDetail(
          __typename = __typename,
          hours = hours
        )
      }

      fun Mapper(): ResponseFieldMapper<CalculatedCompensationDetail> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class ExternalId(
    val __typename: String = "Common_ExternalId",
    val localId: String?,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], localId)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("localId", "localId", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ExternalId = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // localId may be null, but the ExternalId entry itself may not.
        val localId = readString(RESPONSE_FIELDS[1])
        ExternalId(
          __typename = __typename,
          localId = localId
        )
      }

      fun Mapper(): ResponseFieldMapper<ExternalId> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Built once per query instance and kept out of Java serialization. Only variables whose Input
   * is defined go into the map; an absent Input is left out of the request entirely, while a
   * defined Input holding null is sent as an explicit null.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      return buildMap {
          if (input.defined) put("input", input.value)
          if (startDate.defined) put("startDate", startDate.value)
          if (endDate.defined) put("endDate", endDate.value)
      }
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetTrendsPayslipsQuery.input.defined) {
        // If input is defined but holds null, the safe call passes a null marshaller and the
        // variable is written as null.
        writer.writeObject("input", this@GetTrendsPayslipsQuery.input.value?.marshaller())
      }
      if (this@GetTrendsPayslipsQuery.startDate.defined) {
        // The value is encoded with the adapter for CustomType.DATE, so its runtime type must be
        // one that adapter accepts.
        writer.writeCustom("startDate", CustomType.DATE, this@GetTrendsPayslipsQuery.startDate.value)
      }
      if (this@GetTrendsPayslipsQuery.endDate.defined) {
        writer.writeCustom("endDate", CustomType.DATE, this@GetTrendsPayslipsQuery.endDate.value)
      }
    }
  }

  companion object {
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetTrendsPayslips"
    }

    /**
     * This is sent as the operation's identifier when persisted queries are requested, so it must
     * stay in step with QUERY_DOCUMENT.
     */
    const val OPERATION_ID: String = "0d74acfff8655eb24b3b4ae6e84366e41c2de0f293d696e8e0522c369ab2f2d8"

    /**
     * Each RESPONSE_FIELDS array follows this selection set field by field and by index. Adding,
     * removing or reordering a field here means updating the matching array, reader and marshaller
     * together.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          query GetTrendsPayslips(${'$'}input: WorkerInput, ${'$'}startDate: Date, ${'$'}endDate: Date) {
            workersByUserId(input: ${'$'}input) {
              __typename
              id
              ... on Employee {
                payslips(filterBy: {preset: ALL_PAYSLIPS_PAID_BONUS, payDate: {dateRange: {lte: ${'$'}startDate, gte: ${'$'}endDate}}}) {
                  __typename
                  edges {
                    __typename
                    node {
                      __typename
                      id
                      payDate
                      payPeriod {
                        __typename
                        beginDate
                        endDate
                      }
                      netPay
                      compensations {
                        __typename
                        calculatedCompensationDetail {
                          __typename
                          hours
                        }
                      }
                      externalIds {
                        __typename
                        localId
                      }
                    }
                  }
                }
              }
            }
          }
          """.trimIndent()
        )
  }

  /**
   * Adapts AsEmployee.invoke to ResponseFieldMapper; every field of AsEmployee is read inside
   * invoke.
   */
  class AsEmployeeMapper : ResponseFieldMapper<AsEmployee> {
    override fun map(responseReader: ResponseReader): AsEmployee = AsEmployee.invoke(responseReader)
  }

  /**
   * Parses a Payslips the same way PayslipsMapper does, through Payslips.invoke.
   */
  private object AsEmployeePayslipsReader : Function1<ResponseReader, Payslips> {
    override fun invoke(reader: ResponseReader): Payslips = Payslips.invoke(reader)
  }

  object AsEmployeeReader : Function1<ResponseReader, AsEmployee?> {
      override fun invoke(reader: ResponseReader): AsEmployee? {
          // Returns whatever AsEmployee.invoke gives, so the result may be null.
          return AsEmployee.invoke(reader)
      }
  }

  /**
   * Only a ResponseFieldMapper wrapper; changes to how CalculatedCompensationDetail is read belong
   * in CalculatedCompensationDetail.invoke.
   */
  class CalculatedCompensationDetailMapper : ResponseFieldMapper<CalculatedCompensationDetail> {
    override fun map(responseReader: ResponseReader): CalculatedCompensationDetail =
        CalculatedCompensationDetail.invoke(responseReader)
  }

  /**
   * Lambda form of CalculatedCompensationDetail.invoke, matching
   * CalculatedCompensationDetailMapper's parsing exactly.
   */
  private object CompensationCalculatedCompensationDetailReader : Function1<ResponseReader, CalculatedCompensationDetail> {
    override fun invoke(reader: ResponseReader): CalculatedCompensationDetail =
        CalculatedCompensationDetail.invoke(reader)
  }

  /**
   * Shares Compensation.invoke with NodeCompensationReader, so both parse a Compensation
   * identically.
   */
  class CompensationMapper : ResponseFieldMapper<Compensation> {
    override fun map(responseReader: ResponseReader): Compensation = Compensation.invoke(responseReader)
  }

  /**
   * Apollo's mapper for GetTrendsPayslipsQuery.Data; parsing stays in Data.invoke.
   */
  class DataMapper : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * Apollo mapper for Edge; all field reading stays in Edge.invoke.
   */
  class EdgeMapper : ResponseFieldMapper<Edge> {
    override fun map(responseReader: ResponseReader): Edge = Edge.invoke(responseReader)
  }

  /**
   * Shares Node.invoke with NodeMapper, so both parse a Node identically.
   */
  private object EdgeNodeReader : Function1<ResponseReader, Node> {
    override fun invoke(reader: ResponseReader): Node = Node.invoke(reader)
  }

  object EdgeReader : Function1<ResponseReader.ListItemReader, Edge> {
      override fun invoke(reader: ResponseReader.ListItemReader): Edge {
          // Each list element is read as a nested object and built by Edge.invoke.
          return reader.readObject<Edge> { reader ->
              Edge.invoke(reader)
          }
      }
  }

  /**
   * Shares ExternalId.invoke with NodeExternalIdReader, keeping ExternalId parsing in one place.
   */
  class ExternalIdMapper : ResponseFieldMapper<ExternalId> {
    override fun map(responseReader: ResponseReader): ExternalId = ExternalId.invoke(responseReader)
  }

  /**
   * Apollo mapper for Node; the field reading itself lives in Node.invoke.
   */
  class NodeMapper : ResponseFieldMapper<Node> {
    override fun map(responseReader: ResponseReader): Node = Node.invoke(responseReader)
  }

  /**
   * Apollo mapper for PayPeriod; all field reading stays in PayPeriod.invoke.
   */
  class PayPeriodMapper : ResponseFieldMapper<PayPeriod> {
    override fun map(responseReader: ResponseReader): PayPeriod = PayPeriod.invoke(responseReader)
  }

  /**
   * Apollo mapper for Payslips; all field reading stays in Payslips.invoke.
   */
  class PayslipsMapper : ResponseFieldMapper<Payslips> {
    override fun map(responseReader: ResponseReader): Payslips = Payslips.invoke(responseReader)
  }

  public class VariablesMarshaller(
      private val query: GetTrendsPayslipsQuery
  ) : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
          // Only defined variables are written. An undefined one is left out entirely, while a
          // defined null value is still written.
          if (query.input.defined) {
              writer.writeObject("input", query.input.value?.marshaller())
          }
          if (query.startDate.defined) {
              // Dates are written through the DATE custom scalar type.
              writer.writeCustom("startDate", CustomType.DATE, query.startDate.value)
          }
          if (query.endDate.defined) {
              writer.writeCustom("endDate", CustomType.DATE, query.endDate.value)
          }
      }
  }
}
