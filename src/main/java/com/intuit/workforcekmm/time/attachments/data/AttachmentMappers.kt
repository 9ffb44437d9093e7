/*
 * Declares a singleton object in the attachments data package that has no members.
 */
package com.intuit.workforcekmm.time.attachments.data

object AttachmentMappers {

}
