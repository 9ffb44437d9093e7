/*
 * Template tokens that constructBenefitsUrl replaces, or removes, in card link URLs.
 */
package com.intuit.payroll.domain

const val USER_PSEUDONYM_ID_PLACEHOLDER = "{pseudonymid}"
const val REALM_ID_PLACEHOLDER = "{realmid}"
