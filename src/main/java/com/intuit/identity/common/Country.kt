/*
 * Java-serializable country record with a name and two codes; toString returns only the name.
 */
package com.intuit.identity.common

import java.io.Serializable

data class Country(val name: String, val iso2: String, val countryCode: String) :
    Serializable {
    override fun toString(): String = name
}
