/*
 * Help screen data: a title, articles, and a contact-intent factory.
 */
package com.intuit.workforcecommons.capabilities

import android.content.Intent

open class CapabilityHelpViewData(val title: String, val articles: List<HelpArticle>, val createContactUsIntent: () -> Intent)
