/*
 * Describes the GraphQL request for the myAccount field: the query text, an empty variables
 * object, and serializable classes that mirror the query's selection set. GraphQLQuery pairs the
 * query with its variables, and the reply decodes into MyAccountRequestResponse, nested from
 * myAccount through accountProfile, personInfo, contactInfo and name.
 */
package com.intuit.identity.feature.profile.http.graphql

import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

/**
 * The two type arguments tie this query's variables type to the response type it decodes into.
 */
class MyAccountRequest :
    GraphQLRequest<MyAccountRequest.MyAccountRequestVariables, MyAccountRequest.MyAccountRequestResponse> {

    /**
     * A field added to this query needs a matching property in the classes below for its value to
     * reach callers.
     */
    override val query = GraphQLQuery(
        """
            query myAccount {
                myAccount {
                    id
                    accountProfile {
                        id
                        personInfo {
                            contactInfo {
                                addresses {
                                    id
                                    displayAddress {
                                        country
                                    }
                                }
                            }
                            name {
                                familyName
                                givenName
                            }
                        }
                        pseudonymId
                        profileStatus
                    }
                    accountType
                }
            }
        """.trimIndent(),
        MyAccountRequestVariables
    )

    /**
     * The query declares no variables, so an object with no properties stands in for them.
     */
    @Serializable
    object MyAccountRequestVariables

    @Serializable
    data class DisplayAddressData(
        val country: String?
    )

    @Serializable
    data class AddressData(
        val id: String?,
        val displayAddress: DisplayAddressData?
    )

    @Serializable
    data class ContactInfoData(
        val addresses: List<AddressData>
    )

    /**
     * Only these fields have defaults, so either name part may be missing from the JSON and decode
     * as null.
     */
    @Serializable
    data class NameData(
        val givenName: String? = null,
        val familyName: String? = null
    )

    @Serializable
    data class PersonInfoData(
        val contactInfo: ContactInfoData?,
        val name: NameData?
    )

    @Serializable
    data class AccountProfileData(
        val id: String,
        val personInfo: PersonInfoData?,
        val pseudonymId: String?,
        val profileStatus: String?
    )

    @Serializable
    data class MyAccountRequestPayload(
        val id: String,
        val accountProfile: AccountProfileData?,
        val accountType: String?
    )

    /**
     * Wraps the myAccount field of the response data, which must be present and non-null.
     */
    @Serializable
    data class MyAccountRequestResponse(
        val myAccount: MyAccountRequestPayload
    )
}
