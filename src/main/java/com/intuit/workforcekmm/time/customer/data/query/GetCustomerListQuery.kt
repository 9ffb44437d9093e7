/*
 * Builds GraphQL query text for contacts; ${'$'} writes a literal dollar sign inside the raw
 * strings.
 */
package com.intuit.workforcekmm.time.customer.data.query

//language=GraphQl
fun getCustomerByIdQuery() : String = """query GetCustomers(${'$'}filter: DataAccess_ContactFilter) {
  dataAccessContacts(filter: ${'$'}filter) {
    edges {
      node {
        id
        numberOfChildren
        parentId
        displayName 
        type
        shippingAddress {
            lines
            city
            state
            postalCode
        }
        root
      }
    }
  }
}"""

/**
 * Adds offset, a required page size and sort order, plus totalCount for paging.
 */
fun getCustomerListQuery() = """query GetCustomers(${'$'}filter: DataAccess_ContactFilter, ${'$'}offset: Int, ${'$'}first: PositiveInt!, ${'$'}orderBy: [DataAccess_ContactsSort!]) {
  dataAccessContacts(filter: ${'$'}filter,offset: ${'$'}offset, first: ${'$'}first, orderBy:${'$'}orderBy) {
    totalCount
    edges {
      node {
        id
        numberOfChildren
        parentId
        displayName 
        type
        shippingAddress {
            lines
            city
            state
            postalCode
        }
        root
      }
    }
  }
}"""
