/*
 * Lists the notification kinds, each with its text value, the id it is posted under and an action
 * id. A lookup turns a dash-separated name into the first kind whose value contains every section.
 */
package com.brivador.android.rtb.modules.notification

enum class NotificationType(val value: String, val notificationId: Int, val actionId: Int) {
    CLOCK_IN("clock-in", 405, 609),
    CLOCK_OUT("clock-out", 406, 610),
    SCHEDULE_EVENT_SHIFT_START_REMINDER("shift-start-before", 408, 611),
    GEOFENCE_CLOCK_IN("geofence-clock-in", 418, 612),
    /**
     * This shares id 418 with GEOFENCE_CLOCK_IN. A notification posted under that id replaces
     * whichever of the two was shown.
     */
    GEOFENCE_CLOCK_OUT("geofence-clock-out", 418, 613),
    FILE_DOWNLOAD("file-download", 431, 614);

    companion object {
        fun getNotificationTypeFromName(name: String): NotificationType? {
            // The match is by substring in declaration order. For "clock" the first match is
            // CLOCK_IN. For "geofence-clock-out" the sections are geofence, clock and out, and
            // only GEOFENCE_CLOCK_OUT contains all three. An empty name splits into a single empty
            // section, which every value contains, so CLOCK_IN is returned.
            val sections = name.split("-")

            return values().firstOrNull { type ->
                if (sections.isEmpty()) {
                    return@firstOrNull true
                }
                sections.all {
                    type.value.contains(it, ignoreCase = true)
                }
            }
        }
    }

    override fun toString(): String {
        return "{ name: $value, notificationId: $notificationId, actionId: $actionId }"
    }
}
