/*
 * Holds one offering id; RealmModelRetrofit reads only the first grant's id.
 */
package com.brivador.android.modules.realm

data class Grant(val offeringId: String)
