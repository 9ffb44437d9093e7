package com.brivador.android.rtb.modules.syncEngine.conflictStrategies

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.brivador.android.utils.TLog
import kotlin.reflect.KProperty1

/**
 *
 * Define a pair of properties that are potentially subject to a conflict.  In this case, the database entity model
 * is the source of truth.
 *
 * @param dbPropertyGetter The property that will be used for comparison when resolving conflicts.
 * @param apiProperty The property that is potentially subject to conflict.
 * @param apiEntityModifier The lambda function that is used for persisting the db property value if the db property
 * is chosen to be the resolved value.
 * @param shouldEvaluateProperty The lambda function that is used to determine whether or not this [ConflictPropertyPair]
 * should be considered when conflict resolving.  Returns true by default
 *
 */
class ConflictPropertyPair<DbEntity: Any, ApiEntity: Any, Type>(
        private val dbPropertyGetter: (DbEntity) -> Type,
        private val apiProperty: KProperty1<ApiEntity, Type>,
        private val apiEntityModifier: (ApiEntity, Type) -> ApiEntity,
        private val shouldEvaluateProperty: (ApiEntity, DbEntity) -> Boolean = { _, _ -> true }
) {
    fun resolve(dbEntity: DbEntity, apiEntity: ApiEntity, lastSyncedApiEntity: ApiEntity): ConflictPropertyResult<ApiEntity> {
        // A skipped pair leaves the API entity as it is and counts as synchronized, with no
        // message.
        if (!shouldEvaluateProperty(apiEntity, dbEntity)) {
            return ConflictPropertyResult(apiEntity, true, null)
        }

        val apiValue = apiProperty.getter.invoke(apiEntity)
        val dbValue = dbPropertyGetter.invoke(dbEntity)

        // Kotlin equality never matches a boxed Int with a Long, so 5 and 5L would always look
        // changed.
        if (dbValue is Int && apiValue is Long) {
            TLog.error("Compared an Int to a Long while doing conflict resolution. This is almost certainly an error. Convert the Int to a Long prior")
        }

        // Both sides are checked against the last synced API value. The db getter must return the
        // same type and form as the API property.
        val isApiEntityModified = apiValue != apiProperty.getter.invoke(lastSyncedApiEntity)
        val isDbEntityModified = dbValue != apiProperty.getter.invoke(lastSyncedApiEntity)

        // Only the local side changed, so the local value is written into the API entity and the
        // property is reported as not synchronized.
        return if (isDbEntityModified && !isApiEntityModified) {
            TLog.debug("'${apiProperty.name}' was changed locally but not on the API. Replacing api value '$apiValue' with local value '$dbValue'")
            ConflictPropertyResult(apiEntityModifier.invoke(apiEntity, dbValue), false, null)
        } else if (isDbEntityModified && isApiEntityModified) {
            // When both sides changed, the API value wins and the lost local value is recorded in
            // the message.
            TLog.error("'${apiProperty.name}' was changed both locally and on the API. Local value $dbValue will be lost and replace by api value '${apiValue}'")
            AnalyticsTracker.trackEvent("time_tracking", action = "sync_conflict",
                    label = "${apiEntity::class.simpleName} - ${apiProperty.name}")
            ConflictPropertyResult(apiEntity, true, "${apiProperty.name} -- $dbValue -> $apiValue")
        } else {
            // Only the API changed, or nothing changed, so the API value is kept.
            ConflictPropertyResult(apiEntity, true, null)
        }
    }
}
