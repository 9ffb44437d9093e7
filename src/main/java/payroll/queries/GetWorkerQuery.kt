/*
 * Defines one GraphQL query that takes an optional worker input, sends it as a request body and
 * turns the JSON reply into nested immutable Kotlin data classes. Outbound, composeRequestBody
 * joins QUERY_DOCUMENT with the variables object built from input; inbound, parse hands the bytes
 * to SimpleOperationResponseParser, which reads through responseFieldMapper into Data.invoke, and
 * each nested type is read the same way by its companion invoke. Each nested class keeps a private
 * RESPONSE_FIELDS array that both its reader and its marshaller index by position, so array order,
 * constructor argument order and writer calls must stay in step. Fields declared non-null are read
 * with !!, so a missing value throws during parsing rather than yielding a partial object.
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
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import payroll.type.CustomType
import payroll.type.WorkerInput

/**
 * The query object carries only its input; equality and hashCode come from that single constructor
 * property, because the variables field below is declared in the body.
 */
data class GetWorkerQuery(
  val input: Input<WorkerInput> = Input.absent()
) : Query<GetWorkerQuery.Data, GetWorkerQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * All parse overloads funnel into this one, which passes this query so the parser can call
   * responseFieldMapper and wrapData.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer so the stream-based overload can consume them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * With this overload the full document text is always included and automatic query persistence
   * is turned off; use the three-argument overload to choose either.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = false,
          withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

  override fun composeRequestBody(): ByteString =
      composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped type, so the parsed value is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Marked transient so it is left out of Java serialization; it only reads input and holds no
   * other state.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap() = mutableMapOf<String, Any?>().apply {
        // Input.absent() leaves the key out entirely, while a defined input holding null still
        // puts "input" mapped to null, so an explicit null is kept apart from no value.
        if (input.defined) {
          put("input", input.value)
        }
      }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        if (input.defined) {
          // When the defined value is null, a null marshaller is passed and the field is written
          // as an explicit null.
          writer.writeObject("input", input.value?.marshaller())
        }
      }
  }

  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
      }

    companion object {
      /**
       * The arguments map binds the field argument named input to the operation variable of the
       * same name; the false flag marks the list as non-nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList(
              "workersByUserId",
              "workersByUserId",
              mapOf<String, Any>(
                  "input" to mapOf<String, Any>(
                      "kind" to "Variable",
                      "variableName" to "input"
                  )
              ),
              false,
              null
          )
      )

      /**
       * Both the list and every element are forced non-null: a reply whose list is null, or a list
       * such as [worker, null], throws a NullPointerException here instead of producing Data.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
           reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
             listItemReader.readObject { WorkersByUserId(it) }
           }!!.map { it!! }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Lets WorkersByUserId write its fragment without naming the concrete type; AsEmployee is the
   * one type shown that implements it.
   */
  interface WorkersByUserIdWorker {
    fun marshaller(): ResponseFieldMarshaller
  }

  /**
   * Filled only when the worker's runtime type matches the Employee type condition; otherwise
   * WorkersByUserId keeps null in its place.
   */
  data class AsEmployee(
    val __typename: String = "Employee",
    val id: String,
    val company: Company,
    val externalIds: List<ExternalId?>?
  ) : WorkersByUserIdWorker {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast holds only because index 1 is built with forCustomType; putting a different
        // field kind at that position would fail at runtime.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], company.marshaller())
        // A null list is written as null; individual null entries are written as null objects, so
        // the list keeps its length.
        writer.writeList(RESPONSE_FIELDS[3], externalIds) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
          }
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("company", "company", null, false, null),
          ResponseField.forList("externalIds", "externalIds", null, true, null)
      )

      /**
       * Reads in RESPONSE_FIELDS order and maps onto the constructor positionally; __typename, id
       * and company throw if absent, while externalIds and its entries may be null.
       */
      operator fun invoke(reader: ResponseReader): AsEmployee = AsEmployee(
           reader.readString(RESPONSE_FIELDS[0])!!,
           reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
           reader.readObject(RESPONSE_FIELDS[2]) { Company(it) }!!,
           reader.readList(RESPONSE_FIELDS[3]) { listItemReader ->
             listItemReader.readObject { ExternalId(it) }
           }
      )

      fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class WorkersByUserId(
    val __typename: String = "Worker",
    val id: String,
    val asEmployee: AsEmployee?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // For workers that are not Employee the fragment marshaller is null, so only __typename
        // and id are written.
        writer.writeFragment(asEmployee?.marshaller())
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forFragment("__typename", "__typename",
              listOf(ResponseField.Condition.typeCondition(arrayOf("Employee"))))
      )

      /**
       * id is read as the ID custom scalar into a String; the fragment read can return null,
       * matching the nullable asEmployee.
       */
      operator fun invoke(reader: ResponseReader): WorkersByUserId = WorkersByUserId(
           reader.readString(RESPONSE_FIELDS[0])!!,
           reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
           reader.readFragment(RESPONSE_FIELDS[2]) { AsEmployee(it) }
      )

      fun Mapper(): ResponseFieldMapper<WorkersByUserId> = ResponseFieldMapper { invoke(it) }
    }
  }

  data class Company(
    val __typename: String = "Company",
    val id: String,
    val companyInfo: CompanyInfo?,
    val source: Source
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // companyInfo may be null and is then written as an explicit null, whereas source is
        // non-null and its marshaller is always called.
        writer.writeObject(RESPONSE_FIELDS[2], companyInfo?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[3], source.marshaller())
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("companyInfo", "companyInfo", null, true, null),
          ResponseField.forObject("source", "source", null, false, null)
      )

      /**
       * companyInfo is optional and read without !!, but a missing source throws.
       */
      operator fun invoke(reader: ResponseReader): Company = Company(
           reader.readString(RESPONSE_FIELDS[0])!!,
           reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
           reader.readObject(RESPONSE_FIELDS[2]) { CompanyInfo(it) },
           reader.readObject(RESPONSE_FIELDS[3]) { Source(it) }!!
      )

      fun Mapper(): ResponseFieldMapper<Company> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Only businessName may be null; id is required like every other ID here.
   */
  data class CompanyInfo(
    val __typename: String = "Company_CompanyInfo",
    val id: String,
    val businessName: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], businessName)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forString("businessName", "businessName", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CompanyInfo = CompanyInfo(
           reader.readString(RESPONSE_FIELDS[0])!!,
           reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
           reader.readString(RESPONSE_FIELDS[2])
      )

      fun Mapper(): ResponseFieldMapper<CompanyInfo> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Both fields are required, so a reply without region fails in invoke.
   */
  data class Source(
    val __typename: String = "Source",
    val region: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], region)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("region", "region", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Source = Source(
           reader.readString(RESPONSE_FIELDS[0])!!,
           reader.readString(RESPONSE_FIELDS[1])!!
      )

      fun Mapper(): ResponseFieldMapper<Source> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Everything except __typename is optional; an entry with all three ids null still parses and is
   * written back with three explicit nulls.
   */
  data class ExternalId(
    val __typename: String = "Common_ExternalId",
    val realmId: String?,
    val localId: String?,
    val namespaceId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], realmId)
        writer.writeString(RESPONSE_FIELDS[2], localId)
        writer.writeString(RESPONSE_FIELDS[3], namespaceId)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("realmId", "realmId", null, true, null),
          ResponseField.forString("localId", "localId", null, true, null),
          ResponseField.forString("namespaceId", "namespaceId", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ExternalId = ExternalId(
           reader.readString(RESPONSE_FIELDS[0])!!,
           reader.readString(RESPONSE_FIELDS[1]),
           reader.readString(RESPONSE_FIELDS[2]),
           reader.readString(RESPONSE_FIELDS[3])
      )

      fun Mapper(): ResponseFieldMapper<ExternalId> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    /**
     * Returned unchanged by operationId().
     */
    const val OPERATION_ID: String =
        "4ab3c7b18e63ed4fb7fa37096d33270b5e6d1298395f43ac135ce19db6269a4b"

    /**
     * The ${'$'} form puts a literal dollar sign inside the raw string, trimMargin strips each
     * line up to its leading bar, and the minifier then collapses whitespace before the text is
     * sent; every field name selected here must match a response name in the RESPONSE_FIELDS
     * arrays above, or those fields are not found when reading.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query getWorker(${'$'}input: WorkerInput) {
      |  workersByUserId(input: ${'$'}input) {
      |    __typename
      |    id
      |    ... on Employee {
      |      id
      |      company {
      |        __typename
      |        id
      |        companyInfo {
      |          __typename
      |          id
      |          businessName
      |        }
      |        source {
      |          __typename
      |          region
      |        }
      |      }
      |      externalIds {
      |        __typename
      |        realmId
      |        localId
      |        namespaceId
      |      }
      |    }
      |  }
      |}
      """.trimMargin()
    )

    /**
     * Returns the same name that the query document declares after the query keyword.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getWorker"
    }
  }
}
