/*
 * Defines the MyAccount GraphQL query, which takes no variables and asks for the
 * identityDigitalIdentity and myAccount root fields, down to each profile's contact details, name
 * and roles, and maps the JSON reply into a tree of immutable data classes. The query class holds
 * the minified document text, a fixed id and a name. It builds request bodies and parses replies
 * by handing itself to the Apollo runtime, which calls back into responseFieldMapper to build
 * Data. Each nested class pairs a private RESPONSE_FIELDS array with a companion invoke that reads
 * fields through a ResponseReader, and a marshaller that writes them back at the same indexes.
 * Required values are forced with !!, so a reply missing one makes parsing throw instead of
 * returning a partial object.
 */
package identity

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import identity.type.CustomType
import identity.type.RoleType
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import identity.MyAccountQuery.Data
import identity.MyAccountQuery.Role

/**
 * The result type and the wrapped data type are both Data, and the variables are
 * Operation.Variables, because the query declares no arguments.
 */
class MyAccountQuery : Query<MyAccountQuery.Data, MyAccountQuery.Data, Operation.Variables> {
    /**
     * Comes from the companion constant and uses no instance state, so every MyAccountQuery
     * instance reports the same id; treat the value as opaque.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Always the shared empty variables object, which matches the document's lack of a variable
     * list.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * The data and wrapped types are the same, so the value passes through unchanged, null
     * included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * The runtime calls this mapper with a reader positioned on the reply's data object; the
     * lambda hands that reader to Data.invoke, which walks down into every nested class.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

    /**
     * All parse overloads end here. For example, parse(byteString) goes to parse(byteString,
     * DEFAULT), which wraps the bytes in a Buffer and then calls this method, which passes the
     * stream, this operation and the adapters to SimpleOperationResponseParser.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * An okio Buffer is a BufferedSource, so writing the ByteString into a fresh Buffer lets byte
     * input reuse the stream-based parser.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Uses ScalarTypeAdapters.DEFAULT when the caller registers no custom scalar adapters.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data>
      = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * Combines both defaults: the bytes are wrapped into a buffer and parsed with the default
     * adapters.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data>
      = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Automatic persisted queries are turned off and the document is included, so the request body
     * always carries the full QUERY_DOCUMENT text together with the operation name and empty
     * variables.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString
      = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters)

    /**
     * Does the same as the overload above, but with the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString
      = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT)

    /**
     * The only overload that lets the caller pick both flags; it passes all three arguments to the
     * composer as given.
     */
    override fun composeRequestBody(
      autoPersistQueries: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString
      = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    companion object {
        // A const value is inlined at every use, so operationId() returns exactly this text.
        const val OPERATION_ID: String = "ffde58e0f897adc7f493a2ca8c8250b613a555539dc41381083b13405a7d6813"

        // Minifying removes the layout whitespace from the query before it is stored. Every field
        // selected here must have a matching entry in some RESPONSE_FIELDS array, because the
        // readers find values by the response names in those arrays. Each object selection asks
        // for __typename, which every nested reader forces to be non-null. The empty filterBy
        // argument on profiles is mirrored by the argument map in MyAccount's field list.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query MyAccount {\n  identityDigitalIdentity {\n    __typename\n    username\n    digitalIdentityId\n    legacyAuthId\n    pseudonymId\n  }\n  myAccount {\n    __typename\n    id\n    profiles(filterBy: {}) {\n      __typename\n      edges {\n        __typename\n        node {\n          __typename\n          pseudonymId\n          personInfo {\n            __typename\n            contactInfo {\n              __typename\n              phoneNumbers {\n                __typename\n                originalNumber\n              }\n              emails {\n                __typename\n                email\n              }\n            }\n            name {\n              __typename\n              familyName\n              givenName\n            }\n          }\n          roles {\n            __typename\n            name\n            canonicalName\n            roleType\n          }\n        }\n      }\n    }\n  }\n}")

        // A single shared instance that name() returns; its text matches the operation name
        // written in the query document.
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "MyAccount"

        }
    }

    /**
     * Contains information along with details about a user's identity
     */
    data class IdentityDigitalIdentity(
        val __typename: String = "Identity_DigitalIdentity",
        /**
         * Username of this user
         */
        val username: String?,
        /**
         * The DigitalIdentityId of this user.
         */
        val digitalIdentityId: String,
        /**
         * Will be replaced with a 2.0 DigitalIdentityId
         */
        @Deprecated(message = "Will be replaced with a 2.0 DigitalIdentityId")
        val legacyAuthId: String?,
        /**
         * The users pseudonym id
         */
        val pseudonymId: String
    ) {
        /**
         * Writes the fields at the same RESPONSE_FIELDS indexes that invoke reads them from, so
         * reordering the array changes reading and writing together.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], username)
            // The cast is valid because entries 2 to 4 were built with forCustomType; the ID
            // values are written through the custom scalar path, not as plain strings.
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, digitalIdentityId)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, legacyAuthId)
            writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, pseudonymId)
        }

        companion object {
            /**
             * Each entry gives the response name, the field name, the arguments, whether the field
             * may be null, and the conditions; only username and legacyAuthId are marked as
             * nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("username", "username", null, true, null),
                ResponseField.forCustomType("digitalIdentityId", "digitalIdentityId", null, false, CustomType.ID, null),
                ResponseField.forCustomType("legacyAuthId", "legacyAuthId", null, true, CustomType.ID, null),
                ResponseField.forCustomType("pseudonymId", "pseudonymId", null, false, CustomType.ID, null)
            )

            /**
             * reader.run lets the read calls resolve against the reader. __typename,
             * digitalIdentityId and pseudonymId are forced with !!, so a null for any of them
             * throws a NullPointerException, while username and legacyAuthId may stay null.
             */
            operator fun invoke(reader: ResponseReader): IdentityDigitalIdentity = reader.run {
                IdentityDigitalIdentity(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    username = readString(RESPONSE_FIELDS[1]),
                    digitalIdentityId = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
                    legacyAuthId = readCustomType<String>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
                    pseudonymId = readCustomType<String>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
                )
            }

            /**
             * Wraps invoke for callers that expect the ResponseFieldMapper interface instead of a
             * function call.
             */
            fun Mapper(): ResponseFieldMapper<IdentityDigitalIdentity> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * The account associated with the authenticated user
     */
    data class MyAccount(
        val __typename: String = "Account",
        /**
         * Unique account id
         */
        val id: String,
        /**
         * The account's associated profiles.
         */
        val profiles: Profiles?
    ) {
        /**
         * The account id goes through the custom ID scalar. When profiles is null, writeObject
         * receives a null marshaller, so the field is written as null and not left out.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeObject(RESPONSE_FIELDS[2], profiles?.marshaller())
        }

        companion object {
            /**
             * The profiles entry carries a filterBy argument mapped to an empty map, which keeps
             * the field description in line with the filterBy: {} argument in the query text.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forObject("profiles", "profiles", mapOf<String, Any>("filterBy" to emptyMap<String, Any>()), true, null)
            )

            /**
             * id is required and forced with !!. readObject calls the Profiles lambda with a
             * nested reader only when the profiles object is present, and otherwise yields null.
             */
            operator fun invoke(reader: ResponseReader): MyAccount = reader.run {
                MyAccount(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                    profiles = readObject<Profiles>(RESPONSE_FIELDS[2]) { reader -> Profiles(reader) }
                )
            }

            fun Mapper(): ResponseFieldMapper<MyAccount> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * The root of the parsed result. Both root fields are nullable, so a reply that lacks one of
     * them still yields the other.
     */
    data class Data(
        /**
         * Contains information along with details about a user's identity
         */
        val identityDigitalIdentity: IdentityDigitalIdentity?,
        /**
         * The account associated with the authenticated user
         */
        val myAccount: MyAccount?
    ) : Operation.Data {
        /**
         * Writes the two root objects in array order; a null child is written as null through the
         * safe-call marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], identityDigitalIdentity?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[1], myAccount?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("identityDigitalIdentity", "identityDigitalIdentity", null, true, null),
                ResponseField.forObject("myAccount", "myAccount", null, true, null)
            )

            /**
             * The root has no __typename entry, so nothing is forced here. The !! checks apply
             * only inside the child objects that are present.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                Data(
                    identityDigitalIdentity = readObject<IdentityDigitalIdentity>(RESPONSE_FIELDS[0]) { reader -> IdentityDigitalIdentity(reader) },
                    myAccount = readObject<MyAccount>(RESPONSE_FIELDS[1]) { reader -> MyAccount(reader) }
                )
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * A connection wrapper whose edges list, and every item in it, is non-null.
     */
    data class Profiles(
        val __typename: String = "ProfileConnection",
        /**
         * Contains the information on all the pseudonyms for the account
         */
        val edges: List<Edge>
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // writeList hands the list to the lambda, which writes each edge through that edge's
            // own marshaller, so the nesting matches the reply's shape.
            writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
                value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("edges", "edges", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Profiles = reader.run {
                // The !! after readList throws if edges is missing or null, and map { it!! }
                // throws on any null item. For example, edges [e1, null] fails on the second item,
                // while [] gives an empty list.
                Profiles(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    edges = readList<Edge>(RESPONSE_FIELDS[1]) { reader ->
                        reader.readObject<Edge> { reader -> Edge(reader) }
                    }!!.map { it!! }
                )
            }

            fun Mapper(): ResponseFieldMapper<Profiles> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * One profile connection edge. Its node is required, unlike most fields further down.
     */
    data class Edge(
        val __typename: String = "ProfileEdge",
        /**
         * Represents information associated with the pseudonym
         */
        val node: Node
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Node is non-null, so its marshaller is called directly without a safe call.
            writer.writeObject(RESPONSE_FIELDS[1], node.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("node", "node", null, false, null)
            )

            /**
             * The !! after readObject makes a null node throw while the edge is parsed.
             */
            operator fun invoke(reader: ResponseReader): Edge = reader.run {
                Edge(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    node = readObject<Node>(RESPONSE_FIELDS[1]) { reader -> Node(reader) }!!
                )
            }

            fun Mapper(): ResponseFieldMapper<Edge> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Represents information associated with the pseudonym
     */
    data class Node(
        val __typename: String = "Profile",
        /**
         * Unique pseudonym id
         */
        val pseudonymId: String?,
        /**
         * Represents the contact information for this pseudonym
         */
        val personInfo: PersonInfo?,
        /**
         * The list of roles for this pseudonym
         */
        val roles: List<Role?>?
    ) {
        /**
         * Only __typename is required here; pseudonymId, personInfo and roles may each be written
         * as null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], pseudonymId)
            writer.writeObject(RESPONSE_FIELDS[2], personInfo?.marshaller())
            // roles may hold null items, so item?.marshaller() passes null for them, and each null
            // is written as its own list entry and not skipped.
            writer.writeList(RESPONSE_FIELDS[3], roles) { value, listItemWriter ->
                value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("pseudonymId", "pseudonymId", null, true, null),
                ResponseField.forObject("personInfo", "personInfo", null, true, null),
                ResponseField.forList("roles", "roles", null, true, null)
            )

            /**
             * Unlike Profiles and ContactInfo, roles is read without a map { it!! } step, so null
             * items are kept. For example, [r1, null] becomes a two-item list whose second item is
             * null, and a missing list becomes null.
             */
            operator fun invoke(reader: ResponseReader): Node = reader.run {
                Node(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    pseudonymId = readString(RESPONSE_FIELDS[1]),
                    personInfo = readObject<PersonInfo>(RESPONSE_FIELDS[2]) { reader -> PersonInfo(reader) },
                    roles = readList<Role>(RESPONSE_FIELDS[3]) { reader ->
                        reader.readObject<Role> { reader -> Role(reader) }
                    }
                )
            }

            fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Represents the contact information for this pseudonym
     */
    data class PersonInfo(
        val __typename: String = "PersonInfo",
        /**
         * Represents contact information such a phone numbers and emails
         */
        val contactInfo: ContactInfo?,
        /**
         * Represents name information for the pseudonym
         */
        val name: Name?
    ) {
        /**
         * Both nested objects are optional; a null one is written as null through its safe-call
         * marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeObject(RESPONSE_FIELDS[1], contactInfo?.marshaller())
            writer.writeObject(RESPONSE_FIELDS[2], name?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("contactInfo", "contactInfo", null, true, null),
                ResponseField.forObject("name", "name", null, true, null)
            )

            /**
             * Each nested object is read only when present, so a profile without contact details
             * or a name still parses.
             */
            operator fun invoke(reader: ResponseReader): PersonInfo = reader.run {
                PersonInfo(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    contactInfo = readObject<ContactInfo>(RESPONSE_FIELDS[1]) { reader -> ContactInfo(reader) },
                    name = readObject<Name>(RESPONSE_FIELDS[2]) { reader -> Name(reader) }
                )
            }

            fun Mapper(): ResponseFieldMapper<PersonInfo> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Represents contact information such a phone numbers and emails
     */
    data class ContactInfo(
        val __typename: String = "ContactInfo",
        /**
         * The pseudonym's phone numbers
         */
        val phoneNumbers: List<PhoneNumber>?,
        /**
         * The pseudonym's emails
         */
        val emails: List<Email>?
    ) {
        /**
         * Either list may be null; value?.forEach then writes no items, and the field itself is
         * written as null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeList(RESPONSE_FIELDS[1], phoneNumbers) { value, listItemWriter ->
                value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
            }
            writer.writeList(RESPONSE_FIELDS[2], emails) { value, listItemWriter ->
                value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("phoneNumbers", "phoneNumbers", null, true, null),
                ResponseField.forList("emails", "emails", null, true, null)
            )

            /**
             * ?.map { it!! } keeps a missing list as null but throws on a null item. For example,
             * emails null stays null, while emails [a, null] throws a NullPointerException.
             */
            operator fun invoke(reader: ResponseReader): ContactInfo = reader.run {
                ContactInfo(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    phoneNumbers = readList<PhoneNumber>(RESPONSE_FIELDS[1]) { reader ->
                        reader.readObject<PhoneNumber> { reader -> PhoneNumber(reader) }
                    }?.map { it!! },
                    emails = readList<Email>(RESPONSE_FIELDS[2]) { reader ->
                        reader.readObject<Email> { reader -> Email(reader) }
                    }?.map { it!! }
                )
            }

            fun Mapper(): ResponseFieldMapper<ContactInfo> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * A single phone entry; originalNumber is required.
     */
    data class PhoneNumber(
        val __typename: String = "PhoneNumber",
        /**
         * The inputted phone number
         */
        val originalNumber: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], originalNumber)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("originalNumber", "originalNumber", null, false, null)
            )

            /**
             * Both fields are forced with !!, so a phone entry without originalNumber stops the
             * whole parse.
             */
            operator fun invoke(reader: ResponseReader): PhoneNumber = reader.run {
                PhoneNumber(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    originalNumber = readString(RESPONSE_FIELDS[1])!!
                )
            }

            fun Mapper(): ResponseFieldMapper<PhoneNumber> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * A single email entry; the email text is required.
     */
    data class Email(
        val __typename: String = "EmailAddress",
        val email: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], email)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("email", "email", null, false, null)
            )

            /**
             * Both values are forced with !!, so an entry without email throws.
             */
            operator fun invoke(reader: ResponseReader): Email = reader.run {
                Email(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    email = readString(RESPONSE_FIELDS[1])!!
                )
            }

            fun Mapper(): ResponseFieldMapper<Email> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Represents name information for the pseudonym
     */
    data class Name(
        val __typename: String = "PersonName",
        val familyName: String?,
        val givenName: String?
    ) {
        /**
         * Both name parts are optional, and a null part is written as null.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], familyName)
            writer.writeString(RESPONSE_FIELDS[2], givenName)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("familyName", "familyName", null, true, null),
                ResponseField.forString("givenName", "givenName", null, true, null)
            )

            /**
             * Only __typename must be present, so an empty name object parses with both parts
             * null.
             */
            operator fun invoke(reader: ResponseReader): Name = reader.run {
                Name(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    familyName = readString(RESPONSE_FIELDS[1]),
                    givenName = readString(RESPONSE_FIELDS[2])
                )
            }

            fun Mapper(): ResponseFieldMapper<Name> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * The name, canonical name and role type are all nullable, so a role can parse with only its
     * __typename set.
     */
    data class Role(
        val __typename: String = "Role",
        /**
         * The role name
         */
        val name: String?,
        val canonicalName: String?,
        /**
         * Unique role type
         */
        val roleType: RoleType?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], name)
            writer.writeString(RESPONSE_FIELDS[2], canonicalName)
            // The enum is written as its rawValue string; a null roleType writes null.
            writer.writeString(RESPONSE_FIELDS[3], roleType?.rawValue)
        }

        companion object {
            /**
             * roleType is declared with forEnum, but both directions handle it as a string: invoke
             * reads it with readString, and the marshaller writes rawValue.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("name", "name", null, true, null),
                ResponseField.forString("canonicalName", "canonicalName", null, true, null),
                ResponseField.forEnum("roleType", "roleType", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Role = reader.run {
                // A null role type stays null and never reaches RoleType.safeValueOf; a non-null
                // raw string is converted through that function.
                Role(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    name = readString(RESPONSE_FIELDS[1]),
                    canonicalName = readString(RESPONSE_FIELDS[2]),
                    roleType = readString(RESPONSE_FIELDS[3])?.let { RoleType.safeValueOf(it) }
                )
            }

            fun Mapper(): ResponseFieldMapper<Role> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Builds Data in the same way Data.invoke does, but it is typed as ResponseFieldMapper<Any?>,
     * so callers must cast the result.
     */
    class DataMapper : ResponseFieldMapper<Any?> {
      override fun map(responseReader: ResponseReader): Any? =
          MyAccountQuery.Data(responseReader)
    }

    /**
     * A singleton typed to return Data, delegating to Data.invoke.
     */
    public object DataResponseFieldMapper : ResponseFieldMapper<Data> {
      public override fun map(responseReader: ResponseReader): Data =
          MyAccountQuery.Data.invoke(responseReader)
    }

    /**
     * Builds an Edge through its companion invoke, and returns it as Any?.
     */
    class EdgeMapper : ResponseFieldMapper<Any?> {
      override fun map(responseReader: ResponseReader): Any? =
          MyAccountQuery.Edge(responseReader)
    }

    /**
     * A function object that builds a Node from a reader; it matches the lambda that Edge.invoke
     * passes to readObject.
     */
    internal object EdgeNodeReader : (ResponseReader) -> MyAccountQuery.Node {
      override fun invoke(reader: ResponseReader) =
          MyAccountQuery.Node(reader)
    }

    /**
     * Builds a Node through its companion invoke, and returns it as Any?.
     */
    class NodeMapper : ResponseFieldMapper<Any?> {
      override fun map(responseReader: ResponseReader): Any? =
          MyAccountQuery.Node(responseReader)
    }

    /**
     * A function object that builds a Role, in the same way as the lambda inside Node.invoke.
     */
    internal object NodeRoleReader : (ResponseReader) -> MyAccountQuery.Role {
      override fun invoke(reader: ResponseReader) =
          MyAccountQuery.Role(reader)
    }

    /**
     * Reads one list item as an object through NodeRoleReader and casts it to Role; a null item
     * makes the cast throw, unlike Node.invoke, which keeps null roles.
     */
    internal object NodeRolesReader : (ResponseReader.ListItemReader) -> MyAccountQuery.Role {
      override fun invoke(reader: ResponseReader.ListItemReader) =
          reader.readObject(NodeRoleReader) as MyAccountQuery.Role
    }

    /**
     * A singleton typed to return Role, delegating to the companion invoke.
     */
    public object RoleMapper : ResponseFieldMapper<Role> {
      public override fun map(responseReader: ResponseReader): Role =
          MyAccountQuery.Role.invoke(responseReader)
    }
}
