/*
 * Turns a JSON customer response into either a tree of root customers or a flat list. The tree
 * builder indexes every node by id, then links each node under its parent or keeps it as a root.
 * When a page starts mid-tree, the previously fetched parent and its descendants are indexed first
 * so new children can attach to them. The flat variant throws CustomerException when the response
 * reports errors. The extension functions at the end rebuild each model from its fields, recursing
 * into nested parts.
 */
package com.intuit.workforcekmm.time.customer.data

import com.intuit.workforcekmm.time.customer.data.models.Address
import com.intuit.workforcekmm.time.customer.data.models.BusinessInfo
import com.intuit.workforcekmm.time.customer.data.models.Contact
import com.intuit.workforcekmm.time.customer.data.models.ContactInfo
import com.intuit.workforcekmm.time.customer.data.models.Customer
import com.intuit.workforcekmm.time.customer.data.models.CustomerException
import com.intuit.workforcekmm.time.customer.data.models.CustomerNetworkResponse
import com.intuit.workforcekmm.time.customer.data.models.CustomersResponseModel
import com.intuit.workforcekmm.time.customer.data.models.ExternalId
import com.intuit.workforcekmm.time.customer.data.models.GeoLocation
import kotlinx.serialization.json.Json

@Throws(CustomerException::class)
internal fun mapResponseToCustomers(
    jsonResponse: String,
    prevParentCustomer: Customer?
): CustomersResponseModel {
    val jsonParser = Json { ignoreUnknownKeys = true }
    val response = jsonParser.decodeFromString(CustomerNetworkResponse.serializer(), jsonResponse)

    val customerMap = mutableMapOf<String, Customer>()
    val rootCustomers = mutableListOf<Customer>()
    val edges = response.data.dataAccessContacts?.edges ?: emptyList()

    // Continuation applies only to a non-empty page with a known previous parent; that parent
    // becomes the first root so its subtree stays at the top.
    if (edges.isNotEmpty() && prevParentCustomer != null) {
        if (edges.firstOrNull()?.node?.root == false) {
            // The first fetched customer is not a root: add the previous parent customer
            // and its descendants to the map
            addCustomerAndDescendantsToMap(
                customerMap,
                prevParentCustomer
            )

            rootCustomers.add(prevParentCustomer)
        }
    }

    // Step 1: Create a map of all customers using their id as the key
    edges.forEach { edge ->
        edge?.node?.let { customer: Customer ->
            customerMap[customer.id.toString()] = customer
        }
    }

    // Step 2: Build hierarchy
    edges.forEach { edge ->
        edge?.node?.let { customer ->
            val currentCustomer = customerMap[customer.id]
            currentCustomer?.let {
                if (customer.parentId != null) {
                    // A parentId absent from the map leaves the customer unattached, neither child
                    // nor root; with A root, B under A and C under a missing X, roots are [A], A
                    // gains B and C is dropped.
                    val parentId = customerMap[customer.parentId]
                    // If the parent's children list is null, the add is skipped.
                    parentId?.children?.add(currentCustomer)
                } else {
                    rootCustomers.add(currentCustomer)
                }
            }
        }
    }
    return CustomersResponseModel(
        customers = rootCustomers,
        totalCustomersReturned = edges.size
    )
}

private fun addCustomerAndDescendantsToMap(
    customerMap: MutableMap<String, Customer>,
    customer: Customer,
) {
    // Recurses through all levels so any descendant can receive children from the new page.
    customerMap[customer.id] = customer
    customer.children?.forEach { child ->
        child?.let { addCustomerAndDescendantsToMap(customerMap, it) }
    }
}

@Throws(CustomerException::class)
internal fun mapResponseToCustomersFlatList(jsonResponse: String): com.intuit.workforcekmm.time.customer.data.repository.CustomerNetworkResponse {
    val jsonParser = Json { ignoreUnknownKeys = true }
    val response = jsonParser.decodeFromString(CustomerNetworkResponse.serializer(), jsonResponse)

    // Only the first error is reported; the data is not read once errors exist.
    if (response.errors?.isNotEmpty() == true) {
        val error = response.errors?.firstOrNull()?.toError() ?: "Unknown error"
        throw CustomerException(error)
    }

    val edges = response.data.dataAccessContacts?.edges

    val customers = if (edges != null) {
        edges.mapNotNull { edge -> edge?.node }
    } else {
        emptyList()
    }

    return com.intuit.workforcekmm.time.customer.data.repository.CustomerNetworkResponse(
        customerList = customers,
        totalCount = response.data.dataAccessContacts?.totalCount ?: 0
    )
}

fun ExternalId.toExternalId() = ExternalId(realmId, localId)

fun Contact.toContact() = Contact(
    contactId, contactType, businessInfo?.toBusinessInfo()
)

fun BusinessInfo.toBusinessInfo() = BusinessInfo(
    companyName, contactInfo?.toContactInfo()
)

fun ContactInfo.toContactInfo() = ContactInfo(
    addresses?.map { it.toAddress() }
)

fun Address.toAddress() = Address(
    streetAddressLine1, streetAddressLine2, city, geoLocation?.toGeoLocation()
)

fun GeoLocation.toGeoLocation() = GeoLocation(
    latitude, longitude
)
