/*
 * Declares an entry point that supplies the realm service view model.
 */
package com.brivador.android.modules.realm

interface RealmServiceEntryPoint {
    fun getViewModel(): RealmServiceViewModel
}
