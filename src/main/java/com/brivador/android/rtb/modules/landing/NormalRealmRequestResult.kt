/*
 * Sealed set of realm request outcomes: failure, none found, exactly one realm, or several realms
 * carrying their list.
 */
package com.brivador.android.rtb.modules.landing

import com.brivador.android.modules.realm.RealmModel

sealed class NormalRealmRequestResult {
    object RealmFailure : NormalRealmRequestResult()
    object NoRealmsFound : NormalRealmRequestResult()
    class SingularRealmFound(val realm: RealmModel) : NormalRealmRequestResult()
    class MutlipleRealmsFound(val realms: List<RealmModel>) : NormalRealmRequestResult()
}
