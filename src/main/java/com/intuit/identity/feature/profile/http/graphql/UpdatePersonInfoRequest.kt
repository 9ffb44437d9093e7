/*
 * Builds the GraphQL updatePersonInfo mutation from an UpdatePersonInfoData and models both its
 * serialized variables and its decoded reply. The constructor maps the input into a nested
 * variables tree that is stored with the query text. The selection set asks for the person's name
 * and each address's id and country, and the response classes mirror that shape.
 */
package com.intuit.identity.feature.profile.http.graphql

import com.intuit.identity.feature.profile.UpdatePersonInfoData
import com.intuit.identity.feature.profile.UpdatePersonInfoPersonNameData
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.Serializable

class UpdatePersonInfoRequest(updatePersonInfoData: UpdatePersonInfoData) :
    GraphQLRequest<UpdatePersonInfoRequest.UpdatePersonInfoVariables, UpdatePersonInfoRequest.UpdatePersonInfoResponse> {


    /**
     * The dollar signs are escaped so Kotlin leaves $request for GraphQL. Because of the "... on
     * Profile" fragment, personInfo comes back only when the result is a Profile.
     */
    override val query: GraphQLQuery<UpdatePersonInfoVariables> = GraphQLQuery(
        query = "mutation updatePersonInfo(\$request: UpdatePersonInfoInput!) {\n" +
                "        updatePersonInfo(request: \$request) {\n            " +
                "... on Profile {\n                personInfo {\n                    " +
                "contactInfo {\n                        addresses {\n                            " +
                "id\n                            displayAddress {\n                                " +
                "country\n                            }\n                        }\n                    }\n                    " +
                "name {\n                        familyName\n                        givenName\n                    }\n                }\n" +
                "            }\n        }\n    }",
        variables = UpdatePersonInfoVariables(
            request = UpdatePersonInfoInputData(
                accountId = updatePersonInfoData.accountId,
                profileId = updatePersonInfoData.profileId,
                name = updatePersonInfoData.personName,
                contactInfo = updatePersonInfoData.address?.let {
                    // Runs only when an address is given; otherwise contactInfo stays null. The
                    // update carries exactly one address, whose countryCode becomes
                    // displayAddress.country, for example a code "US" with id "a1".
                    ContactInfoInputData(
                        addressesToUpdate = listOf(
                            AddressToUpdateData(
                                id = it.id,
                                postalAddress = PostalAddressData(DisplayAddressData(it.countryCode))
                            )
                        )
                    )
                }
            )
        )
    )

    @Serializable
    data class UpdatePersonInfoVariables(
        val request: UpdatePersonInfoInputData
    )

    /**
     * Property names become the JSON keys of the UpdatePersonInfoInput variable, so renaming one
     * changes the request.
     */
    @Serializable
    data class UpdatePersonInfoInputData(
        val accountId: String,
        val profileId: String,
        val name: UpdatePersonInfoPersonNameData?,
        val contactInfo: ContactInfoInputData?
    )

    @Serializable
    data class ContactInfoInputData(
        val addressesToUpdate: List<AddressToUpdateData>
    )

    @Serializable
    data class AddressToUpdateData(
        val id: String,
        val postalAddress: PostalAddressData
    )

    @Serializable
    data class PostalAddressData(
        val displayAddress: DisplayAddressData
    )

    /**
     * Used in both the request and the response; country is nullable in both.
     */
    @Serializable
    data class DisplayAddressData(
        val country: String?
    )

    /**
     * Field names must match the selection keys, since fields of the inline fragment appear
     * directly on updatePersonInfo.
     */
    @Serializable
    data class UpdatePersonInfoResponse(val updatePersonInfo: UpdatePersonInfoPayload)

    @Serializable
    data class UpdatePersonInfoPayload(val personInfo: PersonInfoData)

    /**
     * Both fields are non-null, so decoding fails if the reply omits either one.
     */
    @Serializable
    data class PersonInfoData(
        val contactInfo: ContactInfoData,
        val name: UpdatePersonInfoPersonNameData
    )

    @Serializable
    data class ContactInfoData(
        val addresses: List<AddressData>
    )

    @Serializable
    data class AddressData(
        val id: String,
        val displayAddress: DisplayAddressData
    )
}
