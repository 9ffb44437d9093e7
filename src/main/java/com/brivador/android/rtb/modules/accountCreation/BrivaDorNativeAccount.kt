/*
 * Holds the values typed in for a new account, each starting empty, along with a check that the
 * name is not empty and a check that the company length falls within bounds.
 */
package com.brivador.android.rtb.modules.accountCreation

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.helpers.BrivaDorDataHelper

class BrivaDorNativeAccount {
    var name: String = ""
    var company: String = ""
    var email: String = ""
    var phone: String = ""
    var password: String = ""

    fun isNameValid(): Boolean = name.isNotEmpty()

    /**
     * Both bounds are inclusive, so the range 2..5 accepts "Acme" at four characters and rejects
     * "A" at one.
     */
    fun isCompanyValid(minLength: Int, maxLength: Int): Boolean = company.count() in (minLength..maxLength)

    val dataHelper = BrivaDorDataHelper(BrivaDorMobile.getContext())
}
