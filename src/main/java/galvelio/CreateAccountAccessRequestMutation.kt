/*
 * Defines one GraphQL mutation that sends a CreateAccountAccessRequestInput and turns the server's
 * JSON reply into nested immutable Kotlin objects. The outer class supplies the query text, the
 * operation name, the variables and the request-body builders, while its nested classes mirror
 * each selection set in QUERY_DOCUMENT. Parsing flows from a parse overload through
 * SimpleOperationResponseParser into responseFieldMapper, then down through each nested companion
 * invoke, which reads fields by position in its own RESPONSE_FIELDS array. Each marshaller walks
 * the same arrays in the same order to write an object back out, so the query text, the arrays,
 * invoke and marshaller must all change together.
 */
package galvelio

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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

import galvelio.type.AccountAccessRequestState
import galvelio.type.CreateAccountAccessRequestInput
import galvelio.type.CustomType

/**
 * Equality and hashCode come only from input, since it is the sole constructor property, so two
 * instances built with equal inputs compare equal.
 */
data class CreateAccountAccessRequestMutation(
  val input: CreateAccountAccessRequestInput
) : Mutation<CreateAccountAccessRequestMutation.Data, CreateAccountAccessRequestMutation.Data,
    Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call, holding only the "input" key with the input object itself,
    // not a marshalled copy.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["input"] = this@CreateAccountAccessRequestMutation.input
    }

    // The key "input" must match the $input variable declared in QUERY_DOCUMENT; the nested
    // object's fields come from the input's own marshaller.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeObject("input", this@CreateAccountAccessRequestMutation.input.marshaller())
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * The wrapped type and the data type are the same here, so the parsed value passes through
   * unchanged, including null.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * Every other parse overload ends up here; the parser reads the JSON and builds Data through
   * responseFieldMapper, using scalarTypeAdapters for the ID and DATETIME fields.
   */
  override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in an okio Buffer so the BufferedSource overload can handle them.
   */
  override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT; callers with their own adapters for ID or DATETIME must call
   * the overloads that take ScalarTypeAdapters.
   */
  override fun parse(source: okio.BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: okio.ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Always sends the full query text and never asks for automatic persisted queries; only the
   * scalar adapters vary.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters):
      okio.ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): okio.ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The caller chooses both flags; for example, withQueryDocument = false leaves the query text
   * out of the composed body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): okio.ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Equivalent to Data.Mapper(): both hand the reader to Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
    Data(responseReader)
  }

  /**
   * createAccountAccessRequest is nullable because its ResponseField is declared nullable (true),
   * so a null result field still parses into a Data instance.
   */
  data class Data(
    val createAccountAccessRequest: CreateAccountAccessRequest?
  ) : Operation.Data {
    /**
     * A null createAccountAccessRequest writes a null object rather than skipping the field.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], createAccountAccessRequest?.marshaller())
    }

    companion object {
      /**
       * The argument map records input as a reference to the $input variable rather than a literal
       * value, so it is resolved against variables() when this field is read.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("createAccountAccessRequest", "createAccountAccessRequest",
            mapOf<String, Any>(
          "input" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "input"
          )
        ), true, null)
      )

      /**
       * There is no !! here: if the server returns null for the field, readObject yields null and
       * Data holds null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val createAccountAccessRequest = readObject<CreateAccountAccessRequest>(RESPONSE_FIELDS[0])
            { reader ->
          CreateAccountAccessRequest(reader)
        }
        Data(
          createAccountAccessRequest = createAccountAccessRequest
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
        Data(responseReader)
      }
    }
  }

  /**
   * __typename defaults to the schema type name for direct construction; parsing always replaces
   * it with the value the server sent.
   */
  data class CreateAccountAccessRequest(
    val __typename: String = "CreateAccountAccessRequestOutput",
    val clientMutationId: String,
    val status: Status,
    val accountAccessRequest: AccountAccessRequest
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast holds because RESPONSE_FIELDS[1] is built with forCustomType; reordering the
      // array without updating the indexes would break it at runtime.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, clientMutationId)
      writer.writeObject(RESPONSE_FIELDS[2], status.marshaller())
      writer.writeObject(RESPONSE_FIELDS[3], accountAccessRequest.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("clientMutationId", "clientMutationId", null, false,
            CustomType.ID, null),
        ResponseField.forObject("status", "status", null, false, null),
        ResponseField.forObject("accountAccessRequest", "accountAccessRequest", null, false, null)
      )

      /**
       * Every field here is non-null, so each !! throws NullPointerException if the reply omits it
       * or sends null; a missing status fails the whole object rather than giving a partial
       * result.
       */
      operator fun invoke(reader: ResponseReader): CreateAccountAccessRequest = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val clientMutationId = readCustomType<String>(RESPONSE_FIELDS[1] as
            ResponseField.CustomTypeField)!!
        val status = readObject<Status>(RESPONSE_FIELDS[2]) { reader ->
          Status(reader)
        }!!
        val accountAccessRequest = readObject<AccountAccessRequest>(RESPONSE_FIELDS[3]) { reader ->
          AccountAccessRequest(reader)
        }!!
        CreateAccountAccessRequest(
          __typename = __typename,
          clientMutationId = clientMutationId,
          status = status,
          accountAccessRequest = accountAccessRequest
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<CreateAccountAccessRequest> = ResponseFieldMapper.invoke { responseReader ->
        CreateAccountAccessRequest(responseReader)
      }
    }
  }

  /**
   * message is the only nullable field; statusCode, targetAccountId and __typename are required.
   */
  data class Status(
    val __typename: String = "CreateAccountAccessRequestStatus",
    val statusCode: Int,
    val message: String?,
    val targetAccountId: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], statusCode)
      writer.writeString(RESPONSE_FIELDS[2], message)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, targetAccountId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("statusCode", "statusCode", null, false, null),
        ResponseField.forString("message", "message", null, true, null),
        ResponseField.forCustomType("targetAccountId", "targetAccountId", null, false, CustomType.ID,
            null)
      )

      /**
       * Example: a reply with statusCode 200, message null and a targetAccountId parses into
       * Status(statusCode = 200, message = null, ...) without error; a null statusCode would throw
       * at the !! instead.
       */
      operator fun invoke(reader: ResponseReader): Status = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val statusCode = readInt(RESPONSE_FIELDS[1])!!
        val message = readString(RESPONSE_FIELDS[2])
        val targetAccountId = readCustomType<String>(RESPONSE_FIELDS[3] as
            ResponseField.CustomTypeField)!!
        Status(
          __typename = __typename,
          statusCode = statusCode,
          message = message,
          targetAccountId = targetAccountId
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Status> = ResponseFieldMapper.invoke { responseReader ->
        Status(responseReader)
      }
    }
  }

  /**
   * Of the nine fields, code, reviewedAt and reviewerUserProfile are nullable, matching the true
   * flags at indexes 1, 4 and 5 of RESPONSE_FIELDS.
   */
  data class AccountAccessRequest(
    val __typename: String = "AccountAccessRequest",
    val code: String?,
    val id: String,
    val requesterUserProfile: RequesterUserProfile,
    val reviewedAt: Any?,
    val reviewerUserProfile: ReviewerUserProfile?,
    val meta: Meta,
    val state: AccountAccessRequestState,
    val sourceApp: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], code)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, id)
      writer.writeObject(RESPONSE_FIELDS[3], requesterUserProfile.marshaller())
      // reviewedAt is written through the DATETIME adapter and may be null, mirroring the nullable
      // read at index 4.
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, reviewedAt)
      writer.writeObject(RESPONSE_FIELDS[5], reviewerUserProfile?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[6], meta.marshaller())
      // The enum goes back out as its rawValue string, the same form that invoke reads at index 7
      // before converting it.
      writer.writeString(RESPONSE_FIELDS[7], state.rawValue)
      writer.writeString(RESPONSE_FIELDS[8], sourceApp)
    }

    companion object {
      /**
       * Index order is 0 __typename, 1 code, 2 id, 3 requesterUserProfile, 4 reviewedAt, 5
       * reviewerUserProfile, 6 meta, 7 state, 8 sourceApp; marshaller and invoke use these same
       * positions, so inserting a field means shifting both.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("code", "code", null, true, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forObject("requesterUserProfile", "requesterUserProfile", null, false, null),
        ResponseField.forCustomType("reviewedAt", "reviewedAt", null, true, CustomType.DATETIME,
            null),
        ResponseField.forObject("reviewerUserProfile", "reviewerUserProfile", null, true, null),
        ResponseField.forObject("meta", "meta", null, false, null),
        ResponseField.forEnum("state", "state", null, false, null),
        ResponseField.forString("sourceApp", "sourceApp", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): AccountAccessRequest = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val code = readString(RESPONSE_FIELDS[1])
        val id = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        val requesterUserProfile = readObject<RequesterUserProfile>(RESPONSE_FIELDS[3]) { reader ->
          RequesterUserProfile(reader)
        }!!
        // Typed as Any: the runtime class is whatever the adapter registered for
        // CustomType.DATETIME produces.
        val reviewedAt = readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)
        val reviewerUserProfile = readObject<ReviewerUserProfile>(RESPONSE_FIELDS[5]) { reader ->
          ReviewerUserProfile(reader)
        }
        val meta = readObject<Meta>(RESPONSE_FIELDS[6]) { reader ->
          Meta(reader)
        }!!
        // The state must be non-null; its string is then passed to
        // AccountAccessRequestState.safeValueOf to get the enum value.
        val state = AccountAccessRequestState.safeValueOf(readString(RESPONSE_FIELDS[7])!!)
        // Read as nullable here, but the !! at construction below still makes a missing sourceApp
        // throw NullPointerException.
        val sourceApp = readString(RESPONSE_FIELDS[8])
        AccountAccessRequest(
          __typename = __typename,
          code = code,
          id = id,
          requesterUserProfile = requesterUserProfile,
          reviewedAt = reviewedAt,
          reviewerUserProfile = reviewerUserProfile,
          meta = meta,
          state = state,
          sourceApp = sourceApp!!
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<AccountAccessRequest> = ResponseFieldMapper.invoke { responseReader ->
        AccountAccessRequest(responseReader)
      }
    }
  }

  /**
   * Has the same shape as ReviewerUserProfile but is a separate class because it backs a different
   * field, and the two are not interchangeable in the constructor.
   */
  data class RequesterUserProfile(
    val __typename: String = "Profile",
    val accountId: String,
    val displayName: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], accountId)
      writer.writeString(RESPONSE_FIELDS[2], displayName)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("accountId", "accountId", null, false, null),
        ResponseField.forString("displayName", "displayName", null, true, null)
      )

      /**
       * accountId is checked with !! only at construction; a null accountId throws
       * NullPointerException, while a null displayName is kept.
       */
      operator fun invoke(reader: ResponseReader): RequesterUserProfile = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val accountId = readString(RESPONSE_FIELDS[1])
        val displayName = readString(RESPONSE_FIELDS[2])
        RequesterUserProfile(
          __typename = __typename,
          accountId = accountId!!,
          displayName = displayName
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<RequesterUserProfile> = ResponseFieldMapper.invoke { responseReader ->
        RequesterUserProfile(responseReader)
      }
    }
  }

  /**
   * Backs the nullable reviewerUserProfile field; when the server sends null, this invoke is never
   * called and the parent holds null.
   */
  data class ReviewerUserProfile(
    val __typename: String = "Profile",
    val accountId: String,
    val displayName: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], accountId)
      writer.writeString(RESPONSE_FIELDS[2], displayName)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("accountId", "accountId", null, false, null),
        ResponseField.forString("displayName", "displayName", null, true, null)
      )

      /**
       * Same rules as RequesterUserProfile.invoke: __typename and accountId are required, while
       * displayName may be null.
       */
      operator fun invoke(reader: ResponseReader): ReviewerUserProfile = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val accountId = readString(RESPONSE_FIELDS[1])
        val displayName = readString(RESPONSE_FIELDS[2])
        ReviewerUserProfile(
          __typename = __typename,
          accountId = accountId!!,
          displayName = displayName
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<ReviewerUserProfile> = ResponseFieldMapper.invoke { responseReader ->
        ReviewerUserProfile(responseReader)
      }
    }
  }

  /**
   * Both timestamps are non-null Any values whose concrete type comes from the DATETIME adapter.
   */
  data class Meta(
    val __typename: String = "Meta",
    val createdAt: Any,
    val updatedAt: Any
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, createdAt)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, updatedAt)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.DATETIME,
            null),
        ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.DATETIME,
            null)
      )

      /**
       * createdAt and updatedAt are read as nullable and then forced with !!, so a null in either
       * one fails the parse of the enclosing AccountAccessRequest.
       */
      operator fun invoke(reader: ResponseReader): Meta = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val createdAt = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        val updatedAt = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
        Meta(
          __typename = __typename,
          createdAt = createdAt!!,
          updatedAt = updatedAt!!
        )
      }

      @Suppress("FunctionName")
      fun Mapper(): ResponseFieldMapper<Meta> = ResponseFieldMapper.invoke { responseReader ->
        Meta(responseReader)
      }
    }
  }

  companion object {
    /**
     * This string is returned unchanged by operationId() and is used by the request composer as
     * the operation's identifier.
     */
    const val OPERATION_ID: String =
        "2e2a77eedf686b56996a5686ae26be8243f2bb2594d3d16f4d25be7fb13678cb"

    /**
     * Minified once when the companion object is initialised; trimMargin strips the leading "|"
     * markers, and ${'$'} yields a literal dollar sign because a bare $ would start a Kotlin
     * string template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation CreateAccountAccessRequest(${'$'}input: CreateAccountAccessRequestInput!) {
        |  createAccountAccessRequest(input: ${'$'}input) {
        |    __typename
        |    clientMutationId
        |    status {
        |      __typename
        |      statusCode
        |      message
        |      targetAccountId
        |    }
        |    accountAccessRequest {
        |      __typename
        |      code
        |      id
        |      requesterUserProfile {
        |        __typename
        |        accountId
        |        displayName
        |      }
        |      reviewedAt
        |      reviewerUserProfile {
        |        __typename
        |        accountId
        |        displayName
        |      }
        |      meta {
        |        __typename
        |        createdAt
        |        updatedAt
        |      }
        |      state
        |      sourceApp
        |    }
        |  }
        |}
        """.trimMargin()
    )

    /**
     * The name must match the mutation name declared in QUERY_DOCUMENT; name() returns this same
     * object on every call.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CreateAccountAccessRequest"
    }
  }
}
