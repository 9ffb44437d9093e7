/*
 * Marks a response that carries a SupplementalData payload alongside its main content.
 */
package com.brivador.android.modules.network.retrofit

interface SupplementalDataResponse {
    val supplementalData: SupplementalData
}
