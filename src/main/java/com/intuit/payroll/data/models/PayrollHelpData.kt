/*
 * Builds the pay help screen from three parts: a title from resources, articles chosen by the
 * self-setup status, and a contact action that opens a fixed chat page through a view intent.
 */
package com.intuit.payroll.data.models

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.intuit.payroll.R
import com.intuit.payroll.domain.SelfSetupStatus
import com.intuit.workforcecommons.capabilities.CapabilityHelpViewData

/**
 * Title and articles are resolved once at construction, while the lambda builds a new contact
 * intent each time it is called.
 */
class PayrollHelpData(
    context: Context,
    eessStatus: SelfSetupStatus?
) :
    CapabilityHelpViewData(
        title = context.getString(R.string.pay),
        articles = getHelpArticlesByStatus(context,eessStatus),
        createContactUsIntent = {
            Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://public-consumer-chat.app.intuit.com/app/ccs/consumer?experienceId=sbsegUsCoreWorkforce"))
        }
    )
