/*
 * Orders realm models by display name via compareValues, so the name type's natural order applies.
 */
package com.brivador.android.modules.realm

import kotlin.comparisons.compareValues

/**
 * A comparator that compares byDisplayName
 */
class RealmDisplayNameComparator<T> : Comparator<RealmModel> {
    override fun compare(realm1: RealmModel, realm2: RealmModel): Int {
        return compareValues(realm1.displayName, realm2.displayName)
    }
}
