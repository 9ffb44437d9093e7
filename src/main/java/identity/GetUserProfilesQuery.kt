/*
 * Defines one GraphQL query operation for the Apollo API: it sends a profile search with a single
 * required `filterBy` input and turns the JSON response into a tree of nested data classes. On the
 * request side, `variables()` exposes `filterBy` and `composeRequestBody` hands the operation to
 * `OperationRequestBodyComposer`. On the response side, `parse` feeds the bytes to
 * `SimpleOperationResponseParser`, which calls `responseFieldMapper` to build `Data`; each nested
 * class's `invoke` then reads its own fields and calls the next class down: `ProfileSearch`,
 * `Edge`, `Node`, and from there `Account` or `Role`. Each class keeps a private `RESPONSE_FIELDS`
 * array that both its reader and its `marshaller` index by position. Fields declared non-nullable
 * are read with `!!`, so a missing value throws instead of becoming null.
 */
package identity

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarType
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser

import identity.type.CustomType
import identity.type.Identity_EntitlementGrantStatus
import identity.type.ProfileSearchInput
import identity.type.RoleType

import java.util.LinkedHashMap

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class GetUserProfilesQuery(val filterBy: ProfileSearchInput) : Query<GetUserProfilesQuery.Data, GetUserProfilesQuery.Data, Operation.Variables> {
	/**
	 * Marked transient, so JVM serialization of the query skips this field; it is built once per
	 * instance and always reflects the `filterBy` given to the constructor.
	 */
	@Transient
	private val variables: Operation.Variables = object : Operation.Variables() {
		// Holds a single entry keyed "filterBy", matching the `$filterBy` variable in
		// `QUERY_DOCUMENT`. The value is the input object itself, not its marshalled form.
		override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
			this["filterBy"] = this@GetUserProfilesQuery.filterBy
		}
		// Writes `filterBy` as a nested input object through that object's own marshaller, which
		// is how the search criteria reach the request JSON.
		override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
			writer.writeObject("filterBy", this@GetUserProfilesQuery.filterBy.marshaller())
		}
	}
	/**
	 * Returns the same literal as `OPERATION_ID` in the companion object, so the two strings have
	 * to be kept identical.
	 */
	override fun operationId(): String = "527675c37bb8522a250e9f617394d418a560ce85b43f64392df40d406fe206db"
	override fun queryDocument(): String = QUERY_DOCUMENT
	override fun name(): OperationName = OPERATION_NAME
	/**
	 * Both type parameters of `Query` are `Data`, so wrapping is the identity and a null stays
	 * null.
	 */
	override fun wrapData(data: Data?): Data? = data
	override fun variables(): Operation.Variables = variables
	override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }
	/**
	 * The convenience overloads fall back to `ScalarTypeAdapters.DEFAULT` and all end in the
	 * four-argument `BufferedSource` version below.
	 */
	override fun parse(byteString: ByteString): Response<Data> = parse(byteString,  ScalarTypeAdapters.DEFAULT)
	override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
	/**
	 * Copies the `ByteString` into a fresh okio `Buffer`, because the parser reads from a
	 * `BufferedSource`.
	 */
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString),  scalarTypeAdapters)
	/**
	 * The parser calls back into `responseFieldMapper`, so the supplied adapters decide how custom
	 * scalars such as `CustomType.ID` are decoded.
	 */
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
	/**
	 * Passes `autoPersistQueries` as false and `withQueryDocument` as true, matching the parameter
	 * order of the three-argument overload, so the full query text goes into every request body
	 * built this way.
	 */
	override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this,  false,  true, ScalarTypeAdapters.DEFAULT)
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,  false, true,  scalarTypeAdapters)
	override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this,  autoPersistQueries,  withQueryDocument,  scalarTypeAdapters)
	/**
	 * Root of the response tree; `profileSearch` is nullable because its response field is
	 * declared nullable.
	 */
	data class Data(val profileSearch: ProfileSearch?) : Operation.Data {
		override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeObject(RESPONSE_FIELDS[0], this@Data.profileSearch?.marshaller())
		}
		companion object {
			/**
			 * The argument map binds the field's `filterBy` argument to the operation variable of
			 * the same name instead of a literal value. The trailing `true` marks the field as
			 * nullable.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forObject("profileSearch", "profileSearch", mapOf(
				"filterBy" to mapOf(
				"kind" to "Variable",
				"variableName" to "filterBy"
			)
			), true,   null)
				)
			/**
			 * `readObject` returns null when the field is null, so no nested reader runs and
			 * `profileSearch` stays null.
			 */
			operator fun invoke(reader: ResponseReader): Data {
				val profileSearch = reader.readObject<ProfileSearch>(RESPONSE_FIELDS[0]) { objectReader -> ProfileSearch(objectReader) }
				return Data(
				profileSearch = profileSearch
				)
			}
			/**
			 * Adapts `invoke` to `ResponseFieldMapper`; every nested class below repeats this
			 * pattern.
			 */
			fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * The `__typename` defaults apply only when an instance is built by hand; `invoke` always
	 * passes the value read from the response.
	 */
	data class ProfileSearch(val __typename: String = "ProfileSearchConnection", val edges: List<Edge>) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@ProfileSearch.__typename)
			// Each edge is written through its own marshaller, so writing descends the tree in the
			// same order as reading.
			writer.writeList(RESPONSE_FIELDS[1], this@ProfileSearch.edges) { values, listItemWriter ->
				values?.forEach { listItemWriter.writeObject(it.marshaller()) }
			}
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forList("edges", "edges", null, false,   null)
				)
			operator fun invoke(reader: ResponseReader): ProfileSearch {
				// `__typename` is requested at every level of the query and declared non-null, so
				// a response without it throws here.
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				// Both the list and each element are forced non-null. An empty array gives an
				// empty `edges`, while `[{...}, null]` throws on the second element.
				val edges = reader.readList<Edge>(RESPONSE_FIELDS[1]) { listItemReader ->
					listItemReader.readObject<Edge> { objectReader -> Edge(objectReader) }
				}!!.map { it!! }
				return ProfileSearch(
				__typename = __typename,
				edges = edges
				)
			}
			fun Mapper(): ResponseFieldMapper<ProfileSearch> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Wraps exactly one required `Node` per entry of `edges`.
	 */
	data class Edge(val __typename: String = "ProfileEdge", val node: Node) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@Edge.__typename)
			writer.writeObject(RESPONSE_FIELDS[1], this@Edge.node.marshaller())
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forObject("node", "node", null, false,   null)
				)
			operator fun invoke(reader: ResponseReader): Edge {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				// A null `node` throws, since the field is declared non-nullable.
				val node = reader.readObject<Node>(RESPONSE_FIELDS[1]) { objectReader -> Node(objectReader) }!!
				return Edge(
				__typename = __typename,
				node = node
				)
			}
			fun Mapper(): ResponseFieldMapper<Edge> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * `id` and `accountId` are required ID scalars. `account` may be null, and `roles` may be null
	 * or contain null entries.
	 */
	data class Node(val __typename: String = "Profile", val id: String, val accountId: String, val account: Account?, val roles: List<Role?>?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
			// The cast is needed because `writeCustom` takes a `CustomTypeField`. It holds only
			// while indexes 1 and 2 stay `forCustomType` entries, so reordering `RESPONSE_FIELDS`
			// would break it.
			writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.id)
			writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@Node.accountId)
			writer.writeObject(RESPONSE_FIELDS[3], this@Node.account?.marshaller())
			writer.writeList(RESPONSE_FIELDS[4], this@Node.roles) { values, listItemWriter ->
				values?.forEach { listItemWriter.writeObject(it?.marshaller()) }
			}
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forCustomType("id", "id", null, false, CustomType.ID as ScalarType,   null),
				ResponseField.forCustomType("accountId", "accountId", null, false, CustomType.ID as ScalarType,   null),
				ResponseField.forObject("account", "account", null, true,   null),
				ResponseField.forList("roles", "roles", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): Node {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				// The ID scalar is decoded through the adapters given to `parse` and expected to
				// arrive as a `String`; a null throws.
				val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
				val accountId = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
				val account = reader.readObject<Account>(RESPONSE_FIELDS[3]) { objectReader -> Account(objectReader) }
				// Unlike `edges`, no `!!` is applied here, so a null list stays null and null
				// elements are kept, matching `List<Role?>?`.
				val roles = reader.readList<Role>(RESPONSE_FIELDS[4]) { listItemReader ->
					listItemReader.readObject<Role> { objectReader -> Role(objectReader) }
				}
				return Node(
				__typename = __typename,
				id = id,
				accountId = accountId,
				account = account,
				roles = roles
				)
			}
			fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Every field except `__typename` is optional, so a partial role still parses.
	 */
	data class Role(val __typename: String = "Role", val id: String?, val name: String?, val roleType: RoleType?, val canonicalName: String?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@Role.__typename)
			writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Role.id)
			writer.writeString(RESPONSE_FIELDS[2], this@Role.name)
			// The enum goes out as its `rawValue` string, the same form `invoke` reads back.
			writer.writeString(RESPONSE_FIELDS[3], this@Role.roleType?.rawValue)
			writer.writeString(RESPONSE_FIELDS[4], this@Role.canonicalName)
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forCustomType("id", "id", null, true, CustomType.ID as ScalarType,   null),
				ResponseField.forString("name", "name", null, true,   null),
				ResponseField.forEnum("roleType", "roleType", null, true,   null),
				ResponseField.forString("canonicalName", "canonicalName", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): Role {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
				val name = reader.readString(RESPONSE_FIELDS[2])
				// The enum arrives as a plain string and is mapped through `RoleType.safeValueOf`
				// only when present; a null skips the call.
				val roleType = reader.readString(RESPONSE_FIELDS[3])?.let { RoleType.safeValueOf(it) }
				val canonicalName = reader.readString(RESPONSE_FIELDS[4])
				return Role(
				__typename = __typename,
				id = id,
				name = name,
				roleType = roleType,
				canonicalName = canonicalName
				)
			}
			fun Mapper(): ResponseFieldMapper<Role> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Both children are optional, and grant entries may themselves be null.
	 */
	data class Account(val __typename: String = "Account", val accountProfile: AccountProfile?, val entitlementGrants: List<EntitlementGrant?>?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@Account.__typename)
			writer.writeObject(RESPONSE_FIELDS[1], this@Account.accountProfile?.marshaller())
			// Null grants are written as null objects through the safe call, keeping the list's
			// positions intact.
			writer.writeList(RESPONSE_FIELDS[2], this@Account.entitlementGrants) { values, listItemWriter ->
				values?.forEach { listItemWriter.writeObject(it?.marshaller()) }
			}
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forObject("accountProfile", "accountProfile", null, true,   null),
				ResponseField.forList("entitlementGrants", "entitlementGrants", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): Account {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				// Each optional object is read independently, so a missing `accountProfile` does
				// not stop `entitlementGrants` from being read.
				val accountProfile = reader.readObject<AccountProfile>(RESPONSE_FIELDS[1]) { objectReader -> AccountProfile(objectReader) }
				val entitlementGrants = reader.readList<EntitlementGrant>(RESPONSE_FIELDS[2]) { listItemReader ->
					listItemReader.readObject<EntitlementGrant> { objectReader -> EntitlementGrant(objectReader) }
				}
				return Account(
				__typename = __typename,
				accountProfile = accountProfile,
				entitlementGrants = entitlementGrants
				)
			}
			fun Mapper(): ResponseFieldMapper<Account> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Its default `__typename` is the same as `Node`'s; as elsewhere, `invoke` overwrites it with
	 * the server's value.
	 */
	data class AccountProfile(val __typename: String = "Profile", val businessInfo: BusinessInfo?, val preferences: Preferences?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@AccountProfile.__typename)
			writer.writeObject(RESPONSE_FIELDS[1], this@AccountProfile.businessInfo?.marshaller())
			writer.writeObject(RESPONSE_FIELDS[2], this@AccountProfile.preferences?.marshaller())
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forObject("businessInfo", "businessInfo", null, true,   null),
				ResponseField.forObject("preferences", "preferences", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): AccountProfile {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				// `businessInfo` and `preferences` are optional siblings read in query order.
				val businessInfo = reader.readObject<BusinessInfo>(RESPONSE_FIELDS[1]) { objectReader -> BusinessInfo(objectReader) }
				val preferences = reader.readObject<Preferences>(RESPONSE_FIELDS[2]) { objectReader -> Preferences(objectReader) }
				return AccountProfile(
				__typename = __typename,
				businessInfo = businessInfo,
				preferences = preferences
				)
			}
			fun Mapper(): ResponseFieldMapper<AccountProfile> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Leaf object holding only an optional display name.
	 */
	data class BusinessInfo(val __typename: String = "BusinessInfo", val displayName: String?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@BusinessInfo.__typename)
			writer.writeString(RESPONSE_FIELDS[1], this@BusinessInfo.displayName)
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forString("displayName", "displayName", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): BusinessInfo {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val displayName = reader.readString(RESPONSE_FIELDS[1])
				return BusinessInfo(
				__typename = __typename,
				displayName = displayName
				)
			}
			fun Mapper(): ResponseFieldMapper<BusinessInfo> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Only an intermediate step to `Internationalization`; a null here leaves that branch absent.
	 */
	data class Preferences(val __typename: String = "Preferences", val internationalization: Internationalization?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@Preferences.__typename)
			writer.writeObject(RESPONSE_FIELDS[1], this@Preferences.internationalization?.marshaller())
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forObject("internationalization", "internationalization", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): Preferences {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val internationalization = reader.readObject<Internationalization>(RESPONSE_FIELDS[1]) { objectReader -> Internationalization(objectReader) }
				return Preferences(
				__typename = __typename,
				internationalization = internationalization
				)
			}
			fun Mapper(): ResponseFieldMapper<Preferences> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Leaf object; `country` and `region` are optional plain strings, passed through without any
	 * conversion.
	 */
	data class Internationalization(val __typename: String = "Internationalization", val country: String?, val region: String?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@Internationalization.__typename)
			writer.writeString(RESPONSE_FIELDS[1], this@Internationalization.country)
			writer.writeString(RESPONSE_FIELDS[2], this@Internationalization.region)
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forString("country", "country", null, true,   null),
				ResponseField.forString("region", "region", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): Internationalization {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val country = reader.readString(RESPONSE_FIELDS[1])
				val region = reader.readString(RESPONSE_FIELDS[2])
				return Internationalization(
				__typename = __typename,
				country = country,
				region = region
				)
			}
			fun Mapper(): ResponseFieldMapper<Internationalization> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Pairs an optional product offering with an optional status enum.
	 */
	data class EntitlementGrant(val __typename: String = "Identity_EntitlementGrant", val entitlementGrantProductOffering: EntitlementGrantProductOffering?, val status: Identity_EntitlementGrantStatus?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@EntitlementGrant.__typename)
			writer.writeObject(RESPONSE_FIELDS[1], this@EntitlementGrant.entitlementGrantProductOffering?.marshaller())
			// Like `Role.roleType`, the status is written as its raw string.
			writer.writeString(RESPONSE_FIELDS[2], this@EntitlementGrant.status?.rawValue)
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forObject("entitlementGrantProductOffering", "entitlementGrantProductOffering", null, true,   null),
				ResponseField.forEnum("status", "status", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): EntitlementGrant {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val entitlementGrantProductOffering = reader.readObject<EntitlementGrantProductOffering>(RESPONSE_FIELDS[1]) { objectReader -> EntitlementGrantProductOffering(objectReader) }
				// Converted with `Identity_EntitlementGrantStatus.safeValueOf` only when the
				// string is non-null.
				val status = reader.readString(RESPONSE_FIELDS[2])?.let { Identity_EntitlementGrantStatus.safeValueOf(it) }
				return EntitlementGrant(
				__typename = __typename,
				entitlementGrantProductOffering = entitlementGrantProductOffering,
				status = status
				)
			}
			fun Mapper(): ResponseFieldMapper<EntitlementGrant> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	/**
	 * Leaf of the grant branch; both fields are optional strings.
	 */
	data class EntitlementGrantProductOffering(val __typename: String = "Identity_EntitlementGrantProductOffering", val flavor: String?, val offeringId: String?) {
		fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], this@EntitlementGrantProductOffering.__typename)
			writer.writeString(RESPONSE_FIELDS[1], this@EntitlementGrantProductOffering.flavor)
			writer.writeString(RESPONSE_FIELDS[2], this@EntitlementGrantProductOffering.offeringId)
		}
		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false,   null),
				ResponseField.forString("flavor", "flavor", null, true,   null),
				ResponseField.forString("offeringId", "offeringId", null, true,   null)
				)
			operator fun invoke(reader: ResponseReader): EntitlementGrantProductOffering {
				val __typename = reader.readString(RESPONSE_FIELDS[0])!!
				val flavor = reader.readString(RESPONSE_FIELDS[1])
				val offeringId = reader.readString(RESPONSE_FIELDS[2])
				return EntitlementGrantProductOffering(
				__typename = __typename,
				flavor = flavor,
				offeringId = offeringId
				)
			}
			fun Mapper(): ResponseFieldMapper<EntitlementGrantProductOffering> = ResponseFieldMapper { reader -> invoke(reader) }
			}
	}
	companion object {
		/**
		 * Must equal the literal returned by `operationId()`.
		 */
		const val OPERATION_ID: String = "527675c37bb8522a250e9f617394d418a560ce85b43f64392df40d406fe206db"
		/**
		 * Minified once when the companion object is initialised. `${'$'}` emits a literal dollar
		 * sign inside the raw string, producing `$filterBy`. Each selected field must have a
		 * matching `RESPONSE_FIELDS` entry in the class that reads it.
		 */
		val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
				"""
				query getUserProfiles(${'$'}filterBy: ProfileSearchInput!) {
				  profileSearch(filterBy: ${'$'}filterBy) {
				    __typename
				    edges {
				      __typename
				      node {
				        __typename
				        id
				        accountId
				        account {
				          __typename
				          accountProfile {
				            __typename
				            businessInfo {
				              __typename
				              displayName
				            }
				            preferences {
				              __typename
				              internationalization {
				                __typename
				                country
				                region
				              }
				            }
				          }
				          entitlementGrants {
				            __typename
				            entitlementGrantProductOffering {
				              __typename
				              flavor
				              offeringId
				            }
				            status
				          }
				        }
				        roles {
				          __typename
				          id
				          name
				          roleType
				          canonicalName
				        }
				      }
				    }
				  }
				}
				""".trimIndent())
		/**
		 * The name "getUserProfiles" matches the operation name declared in `QUERY_DOCUMENT`.
		 */
		val OPERATION_NAME: OperationName = object : OperationName {
			override fun name(): String = "getUserProfiles"
		}
	}
}
