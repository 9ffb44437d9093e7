package com.brivador.android.modules.capabilities.removal

import com.intuit.workforcecommons.capabilities.CapabilityType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.capabilities.CapabilityService

fun CapabilityRemoved.addItems() {
    // Clearing first lets repeated calls rebuild the list instead of appending duplicate items.
    this.items.clear()
    when (this) {
        CapabilityRemoved.PAYROLL_REMOVED -> {
            this.items.add(
                CapabilityRemovedItem(com.intuit.time.R.drawable.ic_check, R.string.capability_removed_payroll_item_1)
            )
            // The reminder item appears only when the TIME capability loaded successfully, so this
            // list has two or three items.
            if (CapabilityService.isLoadedSuccessfully(CapabilityType.TIME)) {
                this.items.add(
                    CapabilityRemovedItem(R.drawable.ic_reminder, R.string.capability_removed_payroll_item_2)
                )
            }
            this.items.add(
                CapabilityRemovedItem(R.drawable.ic_wf_help, R.string.capability_removed_payroll_item_3)
            )
        }
        CapabilityRemoved.TIME_REMOVED -> {
            // Without a successfully loaded PAYROLL capability, TIME_REMOVED ends with an empty
            // list.
            if (CapabilityService.isLoadedSuccessfully(CapabilityType.PAYROLL)) {
                this.items.add(
                    CapabilityRemovedItem(com.intuit.time.R.drawable.ic_check, R.string.capability_removed_time_item_1)
                )
                this.items.add(
                    CapabilityRemovedItem(R.drawable.ic_wf_help, R.string.capability_removed_time_item_2)
                )
            }
        }
        else -> {}
    }
}
