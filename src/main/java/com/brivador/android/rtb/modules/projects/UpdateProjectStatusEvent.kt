/*
 * Event carrying a requested project status string, posted by the action sheet.
 */
package com.brivador.android.rtb.modules.projects

import com.brivador.android.rtb.modules.notification.EventBusEvent

class UpdateProjectStatusEvent(val projectStatus: String) : EventBusEvent()
